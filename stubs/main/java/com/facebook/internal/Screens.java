/*
 * Stand-in for the Facebook SDK's own screens (login, share dialog). No such activity exists
 * here: a monitor on the app's Instrumentation answers an intent of a known action with the
 * result the screen would give, and Android hands it to the caller's onActivityResult with the
 * caller's request code.
 */
package com.facebook.internal;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class Screens {
    public interface Answer {
        Instrumentation.ActivityResult answer(Intent intent);
    }

    private static final Map<String, Answer> answers = new HashMap<>();
    private static Instrumentation watched;

    private Screens() {
    }

    /** From now on, a started intent with this action is answered by answer. */
    public static synchronized void answer(String action, Answer answer) {
        answers.put(action, answer);
        Instrumentation instrumentation = ActivityThread.currentActivityThread().getInstrumentation();
        if (instrumentation != watched) {
            watched = instrumentation;
            instrumentation.addMonitor(new Instrumentation.ActivityMonitor() {
                @Override
                public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                    Answer found;
                    synchronized (Screens.class) {
                        found = answers.get(intent.getAction());
                    }
                    return found == null ? null : found.answer(intent);
                }
            });
        }
    }
}
