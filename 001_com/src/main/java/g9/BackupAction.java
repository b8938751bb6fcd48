/*
 * Tells a result callback whether a backup or a restore has finished.
 */
package g9;

public enum BackupAction 
{
	BACKUP,RESTORE;
}
