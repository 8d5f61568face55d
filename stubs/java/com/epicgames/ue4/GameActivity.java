// Stand-in for the game engine's launcher activity (the engine is not in this repository). It does
// the game's part at start and no more: it initialises the SDK (Auth.initialize) and then opens the
// sign-in UI (AuthUI.login), printing each result, and holds the engine's static loggers that the
// patch system writes to.
package com.epicgames.ue4;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvozo.auth.Auth;
import com.fenvozo.auth.ui.AuthUI;

import kotlin.Unit;

public class GameActivity extends Activity {
    public static final Logger Log = new Logger("UE4");
    public static final Logger Log_2 = new Logger("UE4");

    private TextView screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new TextView(this);
        setContentView(screen);
        show("GameActivity started in " + getApplication().getClass().getName());
        Auth.initialize(this, initResult -> {
            show("Auth.initialize: " + initResult);
            AuthUI.login(this, (loginResult, accessToken) -> {
                show("AuthUI.login: " + loginResult + " token " + accessToken);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    /** Puts a line on the launcher screen and prints it. */
    public void show(String line) {
        screen.append(line + "\n");
        System.out.println("[launcher] " + line);
    }

    /** The engine's logger: c is a log line, d a debug line, i an info line. */
    public static class Logger {
        private final String tag;

        public Logger(String tag) {
            this.tag = tag;
        }

        public void c(String message) {
            android.util.Log.i(tag, message);
        }

        public void d(String message) {
            android.util.Log.d(tag, message);
        }

        public void i(String message) {
            android.util.Log.i(tag, message);
        }
    }
}
