/*
 * Tags which operation, backup or restore, a TaskListener callback reports.
 */
package sb;

public enum TaskType {
    BACKUP, RESTORE
}
