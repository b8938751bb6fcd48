package migration;

import androidx.room.migration.AutoMigrationSpec;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Default body of {@link AutoMigrationSpec#onPostMigrate}; does nothing.
 */
public final class MigrationSpecDefaults {
    public static void $default$onPostMigrate(AutoMigrationSpec spec, SupportSQLiteDatabase database) {}
}
