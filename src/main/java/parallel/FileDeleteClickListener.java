package parallel;

import android.content.DialogInterface;

// Dialog click listener that submits the owner's file request
public final class FileDeleteClickListener implements android.content.DialogInterface.OnClickListener {
  /**
   * Owner fields are read at click time, not at construction. The dialog is dismissed even when
   * hostActivity is null.
   */
  public final BaseCategoryFragment owner;

  public FileDeleteClickListener(BaseCategoryFragment ownerFragment) {
    // Assign the owner fragment
    this.owner = ownerFragment;
  }

  // Override the onClick method
  @Override
  public final void onClick(android.content.DialogInterface dialogInterface, int positionIndex) {
    // Get the owner
    var ownerFragment = owner;

    // Check if host activity is not null
    if (ownerFragment.hostActivity != null) {
      // Notify migration start
      ownerFragment.onMigrateStart();
      // Create a new file selection item
      var fileSelectionItem = new FileSelectionItem();
      // Set the file selection position
      fileSelectionItem.position = ownerFragment.fileType;
      // Set the parent file to the file selection item
      fileSelectionItem.setFileItem(ownerFragment.parentFolderFile);
      // Get the executor manager
      var executorManager = ExecutorManager.getInstance(ownerFragment.hostActivity);
      // Execute the request with the file selection item and update runnable
      executorManager.executeRequest(fileSelectionItem, ownerFragment.updateRunnable);
    }
    // Dismiss the dialog interface
    dialogInterface.dismiss();
  }
}
