// Stand-in for the game engine's main activity (core_one build): no game is run; it only shows the
// in-game HUD layout (R.layout.mrp_hud) so the HUD views can be looked up.
package com.mordor.core_one;

import android.os.Bundle;

import com.nvidia.dev_one.NvEventQueueActivity;

public class GTASA extends NvEventQueueActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mordor.game.R.layout.mrp_hud);
    }
}
