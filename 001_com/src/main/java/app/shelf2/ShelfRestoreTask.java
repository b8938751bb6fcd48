/*
 * Restores the shelf from its backup without making a new backup first.
 */
package app.shelf2;

public class ShelfRestoreTask extends BaseSortTask {

    public ShelfRestoreTask() {
        super(false);
    }

    @Override
    public void performSort() {
        //恢复备份
        backupOrRestore(false);
    }
}
