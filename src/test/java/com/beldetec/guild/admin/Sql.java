package com.beldetec.guild.admin;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

/** Writes to the plug-in's SQLite file, to make the input a job starts from. */
final class Sql {
    private Sql() {
    }

    static int exec(File work, String sql, Object... params) throws Exception {
        File db = new File(work, "plugins/PlayerGuild/PlayerGuild.db");
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath());
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            return statement.executeUpdate();
        }
    }
}
