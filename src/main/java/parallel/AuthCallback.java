package parallel;

import com.hihonor.parallelspace.common.auth.AuthResult;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingsActivity;

/**
 * Result of the identity check before closing the space: on success the settings screen asks the
 * user to confirm (its message 202); a failure is only logged.
 */
public final class AuthCallback implements AuthResult {
    private static final String TAG = "AuthCallback";

    public final ParallelSpaceSettingsActivity activity;

    public AuthCallback(ParallelSpaceSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSucceed() {
        activity.mMessageHandler.sendEmptyMessage(202);
    }

    @Override
    public final void onFailed(int errorCode) {
        LogUtils.error(TAG, "auth failed : " + errorCode);
    }
}
