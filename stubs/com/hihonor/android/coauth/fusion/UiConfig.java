// Stand-in for the vendor framework's co-authentication prompt appearance.
package com.hihonor.android.coauth.fusion;

/**
 * Title and look of the co-authentication prompt.
 */
public final class UiConfig {
    private final String title;

    private final boolean isFullscreen;

    private final boolean isGaussianBlur;

    private UiConfig(Builder builder) {
        title = builder.title;
        isFullscreen = builder.isFullscreen;
        isGaussianBlur = builder.isGaussianBlur;
    }

    @Override
    public String toString() {
        return "UiConfig{title=" + title + ", fullscreen=" + isFullscreen + ", blur=" + isGaussianBlur + "}";
    }

    /**
     * Builds a {@link UiConfig}.
     */
    public static final class Builder {
        private String title;

        private boolean isFullscreen;

        private boolean isGaussianBlur;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setEnableFullscreenMode() {
            isFullscreen = true;
            return this;
        }

        public Builder setEnableGaussianBlur() {
            isGaussianBlur = true;
            return this;
        }

        public UiConfig build() {
            return new UiConfig(this);
        }
    }
}
