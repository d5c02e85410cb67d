// Stand-in for the vendor framework's co-authentication request.
package com.hihonor.android.coauth.fusion;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * One co-authentication request: the caller's context, the allowed ways to authenticate, the
 * prompt's look and the app's own PIN checker, if any.
 */
public final class FusionAuthContext {
    private final Context context;

    private final List<FusionAuthType> authTypes;

    private final UiConfig uiConfig;

    private final CustomizedPinChecker takeOverPinChecker;

    private FusionAuthContext(Builder builder) {
        context = builder.context;
        authTypes = builder.authTypes;
        uiConfig = builder.uiConfig;
        takeOverPinChecker = builder.takeOverPinChecker;
    }

    public Context getContext() {
        return context;
    }

    public List<FusionAuthType> getAuthTypes() {
        return authTypes;
    }

    public CustomizedPinChecker getTakeOverPinChecker() {
        return takeOverPinChecker;
    }

    /**
     * Builds a {@link FusionAuthContext}.
     */
    public static final class Builder {
        private final Context context;

        private List<FusionAuthType> authTypes = new ArrayList<>();

        private UiConfig uiConfig;

        private CustomizedPinChecker takeOverPinChecker;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAuthType(List<FusionAuthType> authTypes) {
            this.authTypes = new ArrayList<>(authTypes);
            return this;
        }

        public Builder setUiConfig(UiConfig uiConfig) {
            this.uiConfig = uiConfig;
            return this;
        }

        public Builder setTakeOverPinChecker(CustomizedPinChecker takeOverPinChecker) {
            this.takeOverPinChecker = takeOverPinChecker;
            return this;
        }

        public FusionAuthContext build() {
            return new FusionAuthContext(this);
        }

        @Override
        public String toString() {
            return "FusionAuthContext.Builder{types=" + authTypes + ", ui=" + uiConfig + ", pinChecker="
                    + (takeOverPinChecker != null) + "}";
        }
    }
}
