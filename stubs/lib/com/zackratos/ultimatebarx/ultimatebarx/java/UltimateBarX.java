// Stand-in for UltimateBarX (com.zackratos.ultimatebarx): status bar colour, transparency and light mode.
package com.zackratos.ultimatebarx.ultimatebarx.java;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

public class UltimateBarX {

    public static Operator statusBar(FragmentActivity activity) {
        return new StatusBarOperator(activity);
    }

    public interface Operator {
        Operator transparent();

        Operator light(boolean light);

        Operator lvlColor(int lvlColor);

        Operator color(int color);

        Operator fitWindow(boolean fitWindow);

        void apply();
    }

    private static class StatusBarOperator implements Operator {
        private final FragmentActivity activity;
        private boolean transparent;
        private boolean light;
        private boolean fitWindow = true;
        private Integer color;
        private Integer lvlColor;

        StatusBarOperator(FragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public Operator transparent() {
            transparent = true;
            return this;
        }

        @Override
        public Operator light(boolean light) {
            this.light = light;
            return this;
        }

        @Override
        public Operator lvlColor(int lvlColor) {
            this.lvlColor = lvlColor;
            return this;
        }

        @Override
        public Operator color(int color) {
            this.color = color;
            return this;
        }

        @Override
        public Operator fitWindow(boolean fitWindow) {
            this.fitWindow = fitWindow;
            return this;
        }

        @Override
        public void apply() {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            int under = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            flags = transparent || !fitWindow ? flags | under : flags & ~under;
            boolean lightSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
            if (lightSupported && light) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            else flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
            Integer barColor = transparent ? Integer.valueOf(Color.TRANSPARENT) : color;
            if (light && !lightSupported && lvlColor != null) barColor = lvlColor;
            if (barColor != null) window.setStatusBarColor(barColor);
        }
    }
}
