/*
 * Shows the kernel's /proc/cpuinfo text in a text view with the app typeface. The text is read by
 * running cat and trimmed of surrounding whitespace.
 */
package net.garvilia.app.secretagentpro.diagnostics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import net.garvilia.app.secretagentpro.BaseFragment;
import net.garvilia.app.secretagentpro.R;
import net.garvilia.app.secretagentpro.SAActivity;

public class CpuInfoFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sadiagcpu_fr, container, false);

        String info = readCpuInfo().trim();

        SAActivity.loadTypeface(getActivity());
        TextView tx = (TextView) rootView.findViewById(R.id.CPUinfofr);
        tx.setTypeface(SAActivity.typeface);
        tx.setText(info);
        tx = (TextView) rootView.findViewById(R.id.textView3Diagfr);
        tx.setTypeface(SAActivity.typeface);

        return rootView;
    }

    /**
     * Collects cat's standard output in 1024-byte chunks, decoding each with the platform default
     * charset. An IOException is swallowed, so the result is whatever was read before it failed,
     * which may be empty.
     */
    private String readCpuInfo() {
        String result = "";
        Process process = null;

        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[1024];
            int count;
            // Loops until read returns -1 at the end of cat's output, appending each chunk's text
            // to the result.
            while ((count = in.read(re)) != -1) {
                result = result + new String(re, 0, count);
            }
            in.close();
        } catch (IOException ex) {
        } finally {
            // Ends cat and closes all its streams, also when a read failed.
            if (process != null) process.destroy();
        }
        return result;
    }
}
