/*
 * Carries one drag's view and app record, plus the drop positions for its source, current target,
 * list and dock.
 */
package com.hihonor.parallelspace.launcher.drag;

import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;

public class DragObject {

    public DragView dragView = null;

    public LauncherAppBean dragInfo = null;

    public DropObject mDockerTarget = null;

    public DropObject mListTarget = null;

    public DropObject mSource = null;

    public DropObject mTarget = null;
}
