package mobi.zennotix.utils.database;

import android.database.Cursor;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Utility class for database operation.
 * This Class provides a set of static methods to query a cursor for a value of the required format.
 * Additionally, these methods all provide a default value so exceptions and long null-checks can be avoided.
 * <p>
 * Column indices are cached per table and column when a table name is given.
 *
 * @see Cursor
 */
public class DatabaseUtils {

    /**
     * Shared by every caller and thread for the life of the process. The key joins table and column
     * with a NUL character, which no table or column name holds, so "user_info" and "name" never
     * meet "user" and "info_name". A cached index is reused for every later cursor on that table,
     * so those cursors must keep the column at the same position, or clearIndices must be called
     * first.
     */
    private static final ConcurrentHashMap<String, Integer> sIndices = new ConcurrentHashMap<String, Integer>();

    /**
     * Clear all cached index positions
     */
    public static final void clearIndices() {
        sIndices.clear();
    }

    /**
     * False for a null or closed cursor, and for one not on a row, as with an unmoved or empty
     * cursor. The getters then return their default without looking up the column.
     */
    private static final boolean validateCursor(Cursor pCursor, String pColumn) {
        return (pCursor != null && !pCursor.isClosed()
                && !pCursor.isAfterLast() && !pCursor.isBeforeFirst());
    }

    private static final int getIndex(Cursor pCursor, String pColumn, String pTable) {
        int                   index;
        final StringBuilder   builder;
        // A null or empty table name skips the cache, so the index is looked up on every call.
        if (pTable != null && !"".equals(pTable)) {
            builder = new StringBuilder(pTable)
                    .append('\0')
                    .append(pColumn);
            final Integer cached = sIndices.get(builder.toString());
            if (cached != null) {
                index = cached.intValue();
            } else {
                // For an unknown column this throws IllegalArgumentException before anything is
                // stored, so missing columns are never cached. Each getter turns that exception
                // into its default.
                index = pCursor.getColumnIndexOrThrow(pColumn);
                sIndices.put(builder.toString(), index);
            }
        } else
            index = pCursor.getColumnIndexOrThrow(pColumn);
        return index;
    }

    /**
     * Return boolean value (false case: value <> 1) or default (false);
     *
     * @param pCursor cursor to get value from
     * @param pColumn column name
     * @return column boolean value
     */
    public static final boolean getBoolean(Cursor pCursor, String pColumn) {
        return getBoolean(pCursor, pColumn, null);
    }

    /**
     * Return boolean value (false case: value <> 1) or default (false);
     *
     * @param pCursor cursor to get value from
     * @param pColumn column name
     * @param pTable  table name used to cache the column index, may be null
     * @return column boolean value
     */
    public static final boolean getBoolean(Cursor pCursor, String pColumn, String pTable) {
        try {
            if (!validateCursor(pCursor, pColumn)) {
                return false;
            } else {
                // Only a stored value of exactly 1 is true; 0, 2 and -1 all give false, as do an
                // unusable cursor and an unknown column.
                if (pCursor.getInt(getIndex(pCursor, pColumn, pTable)) == 1) {
                    return true;
                } else return false;
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Return string value or default (empty string) when the value is null;
     *
     * @param pCursor cursor to get value from
     * @param pColumn column name
     * @return column string value
     */
    public static final String getString(Cursor pCursor, String pColumn) {
        return getString(pCursor, pColumn, null);
    }

    /**
     * Return string value or default (empty string) when the value is null;
     *
     * @param pCursor cursor to get value from
     * @param pColumn column name
     * @param pTable  table name used to cache the column index, may be null
     * @return column string value
     */
    public static final String getString(Cursor pCursor, String pColumn, String pTable) {
        try {
            if (validateCursor(pCursor, pColumn)) {
                String result = pCursor.getString(getIndex(pCursor, pColumn, pTable));
                // A SQL NULL comes back as null here and is replaced by the empty string.
                if (result != null) return result;
            }
            return "";
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Return int value or default (-1);
     *
     * @param pCursor cursor to get value from
     * @param pColumn column name
     * @return column int value
     */
    public static final int getInt(Cursor pCursor, String pColumn) {
        return getInt(pCursor, pColumn, null);
    }

    /**
     * Return int value or default (-1);
     *
     * @param pCursor cursor to get value from
     * @param pColumn column name
     * @param pTable  table name used to cache the column index, may be null
     * @return column int value
     */
    public static int getInt(Cursor pCursor, String pColumn, String pTable) {
        // The default -1 looks the same as a stored -1, so a caller that needs to tell them apart
        // must check the cursor and column itself.
        int result = -1;
        try {
            if (validateCursor(pCursor, pColumn))
                result = pCursor.getInt(getIndex(pCursor, pColumn, pTable));
        } catch (IllegalArgumentException e) {

        }
        return result;
    }

    /**
     * Return long value or default (-1);
     *
     * @param pCursor cursor to get value from
     * @param pColumn column name
     * @return column long value
     */
    public static final long getLong(Cursor pCursor, String pColumn) {
        return getLong(pCursor, pColumn, null);
    }

    /**
     * Return long value or default (-1);
     *
     * @param pCursor cursor to get value from
     * @param pColumn column name
     * @param pTable  table name used to cache the column index, may be null
     * @return column long value
     */
    public static long getLong(Cursor pCursor, String pColumn, String pTable) {
        long result = -1l;
        try {
            if (validateCursor(pCursor, pColumn))
                result = pCursor.getLong(getIndex(pCursor, pColumn, pTable));
        } catch (IllegalArgumentException e) {

        }
        return result;
    }

    /**
     * Return float value or default (-1);
     *
     * @param pCursor cursor to get value from
     * @param pColumn column name
     * @return column float value
     */
    public static final float getFloat(Cursor pCursor, String pColumn) {
        // Passes no table, so this overload never uses the index cache.
        return getFloat(pCursor, pColumn, null);
    }

    /**
     * Return float value or default (-1);
     *
     * @param pCursor cursor to get value from
     * @param pColumn column name
     * @param pTable  table name used to cache the column index, may be null
     * @return column float value
     */
    public static float getFloat(Cursor pCursor, String pColumn, String pTable) {
        float result = -1f;
        try {
            if (validateCursor(pCursor, pColumn))
                result = pCursor.getFloat(getIndex(pCursor, pColumn, pTable));
        } catch (IllegalArgumentException e) {
        }
        return result;
    }

    /**
     * Return double value or default (-1);
     *
     * @param pCursor cursor to get value from
     * @param pColumn column name
     * @return column double value
     */
    public static final double getDouble(Cursor pCursor, String pColumn) {
        return getDouble(pCursor, pColumn, null);
    }

    /**
     * Return double value or default (-1);
     *
     * @param pCursor cursor to get value from
     * @param pColumn column name
     * @param pTable  table name used to cache the column index, may be null
     * @return column double value
     */
    public static double getDouble(Cursor pCursor, String pColumn, String pTable) {
        double result = -1d;
        try {
            if (validateCursor(pCursor, pColumn))
                result = pCursor.getDouble(getIndex(pCursor, pColumn, pTable));
        } catch (IllegalArgumentException e) {
        }
        return result;
    }
}
