/* SKELETON: to be written */
#include <jni.h>
