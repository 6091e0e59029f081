// Stand-in for Unity's com.unity3d.player.UnityPlayer, which no registry serves: only the member
// that this library reads. Compiled with the main code and left out of the jar; Unity supplies the
// real class and sets currentActivity to the game's activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
