package parallel;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwrecyclerview.widget.AlphaIndexerOverlayAdapter;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

/**
 * Library listener implementations moved unchanged out of ListenerAdapter: androidx
 * InputConnectionCompat's commit-content lambda and the UI kit's fast-scroll and alpha-indexer
 * lambdas, which call obfuscated library members. They read ListenerAdapter's kind and target.
 * Nothing in the app uses them; this file stays out of the build.
 */
public final class ListenerAdapterLibrary implements InputConnectionCompat.OnCommitContentListener, HwScrollbarView.OnFastScrollListener, HwRecyclerView.OnItemClickListener {

    @Override // androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        return InputConnectionCompat.a((View) this.target, inputContentInfo, flags, opts);
    }

    @Override // com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView.OnFastScrollListener
    public final void onFastScrollChanged(int offset, int extent, float fraction) {
        // Kind 5 treats target as a ScrollView; every other kind treats it as an AbsListView.
        switch (this.kind) {
            case 5:
                HnPatternHelper.i((ScrollView) this.target, offset, extent, fraction);
                break;
            default:
                HnPatternHelper.g((AbsListView) this.target, offset, extent, fraction);
                break;
        }
    }

    @Override // com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView.OnItemClickListener
    public final boolean onItemClick(View view, int position, long id) {
        return AlphaIndexerOverlayAdapter.a((AlphaIndexerOverlayAdapter) this.target, view, position, id);
    }
}
