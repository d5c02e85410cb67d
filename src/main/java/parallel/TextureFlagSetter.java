package parallel;

import com.hihonor.parallelspace.setting.view.SettingTextureView;

public final class TextureFlagSetter implements Runnable {
    public final SettingTextureView view;
    public final boolean value;

    public TextureFlagSetter(SettingTextureView view, boolean value, int i) {
        this.mode = i;
        this.view = view;
        this.value = value;
    }

    @Override
    public final void run() {
        // Mode 0 writes prepared; any other mode writes looping. The value is fixed at
        // construction and applied only when run.
        switch (mode) {
            case 0:
                this.view.prepared = this.value;
                return;
            default:
                this.view.looping = this.value;
                return;
        }
    }

    public final int mode;
}
