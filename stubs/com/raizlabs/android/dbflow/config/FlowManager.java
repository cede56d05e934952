// Stand-in for DBFlow's FlowManager (not served): keeps the databases that the app's generated holder lists.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class FlowManager {
    private static Context context;
    private static final DatabaseHolder holder = new DatabaseHolder();

    private FlowManager() {
    }

    /** Loads the holder that DBFlow's annotation processor writes for the app, as the library does. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        try {
            DatabaseHolder generated = (DatabaseHolder) Class.forName(
                    "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder").getDeclaredConstructor().newInstance();
            holder.tables.putAll(generated.tables);
        } catch (ClassNotFoundException e) {
            // no database declared
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        return context;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = holder.tables.get(table);
        if (definition == null) {
            // A table that no database holds throws IllegalArgumentException here, where DBFlow
            // throws its own InvalidDBConfiguration.
            throw new IllegalArgumentException("No database holds " + table.getName());
        }
        return definition;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) getDatabaseForTable(table).getModelAdapter(table);
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }
}
