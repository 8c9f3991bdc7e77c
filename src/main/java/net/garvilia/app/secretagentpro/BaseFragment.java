package net.garvilia.app.secretagentpro;

import android.app.Fragment;

/**
 * Base of every page that SAActivity shows in its container.
 */
public class BaseFragment extends Fragment {
}
