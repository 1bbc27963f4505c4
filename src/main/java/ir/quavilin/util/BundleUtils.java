/*
 * Reads a Fragment's arguments or an Intent's extras and throws a RuntimeException naming the
 * first required key that is missing.
 */
package ir.quavilin.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Some utils working with {@link android.os.Bundle}
 */
public class BundleUtils {

    public static Bundle getOrCreateArguments(Fragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            // Because the new Bundle is attached, later writes to it land in the fragment's
            // arguments.
            fragment.setArguments(args);
        }
        return args;
    }

    public static Bundle requireExtras(Intent intent, String... requiredArgs) {
        if (intent == null)
            throw new RuntimeException("intent mustn't be null");
        else {
            Bundle extras = intent.getExtras();
            // With no extras, an empty Bundle is returned and requiredArgs is not checked.
            if (extras == null)
                extras = new Bundle();
            else {
                // Keys are checked in the order given; the first absent one throws.
                for (String arg : requiredArgs) {
                    if (!extras.containsKey(arg))
                        throw new RuntimeException("intent doesn't contain '" + arg + "' argument");
                }
            }
            return extras;
        }
    }

    public static Bundle requireArguments(Fragment fragment, String... requiredArgs) {
        Bundle args = fragment.getArguments();
        // Unlike requireExtras, a fragment with no arguments throws even when no keys are
        // required.
        if (args == null)
            throw new RuntimeException("fragment's has no arguments");
        else {
            for (String arg : requiredArgs) {
                if (!args.containsKey(arg))
                    throw new RuntimeException("fragment doesn't contain '" + arg + "' argument");
            }
            return args;
        }
    }
}
