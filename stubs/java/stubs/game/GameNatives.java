// Stand-in for the game's side of the patch system's native callbacks (the game's native library is
// not in this repository). The library stubs/native/UE4.c is loaded here, as the running game has it
// loaded; it records each nativeOn* call through record, and the host stand-in and the tests read it.
package stubs.game;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GameNatives {
    static {
        System.loadLibrary("UE4");
    }

    private static final List<String> calls = new CopyOnWriteArrayList<>();

    private GameNatives() {
    }

    /** Called by the native stand-in: the callback's name and arguments, then the array joined by commas. */
    static void record(String line, String[] names) {
        calls.add(names == null ? line : line + " " + String.join(",", names));
    }

    /** The arguments of the last call of the callback [name] (its name left out), or null. */
    public static String last(String name) {
        for (int i = calls.size() - 1; i >= 0; --i) {
            String line = calls.get(i);
            if (line.equals(name) || line.startsWith(name + " ")) {
                return line.substring(name.length()).trim();
            }
        }
        return null;
    }

    /** Forgets the calls so far (and loads the library on first use). */
    public static void clear() {
        calls.clear();
    }
}
