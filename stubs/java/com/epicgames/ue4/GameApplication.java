// Stand-in for the game engine's Application class (the engine is not in this repository): a plain
// Application that the app's own RhPreLoader extends.
package com.epicgames.ue4;

import android.app.Application;

public class GameApplication extends Application {
}
