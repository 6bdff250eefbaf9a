/*
 * Holds one record's fields as public mutable values with plain getters and setters; no input is
 * checked, and unset fields stay null or zero.
 */
package app.core;

public class RecordData
{
    public int[] version;
    public String[] names;
    public String type, label;
    public int count;
    public String value;

    /**
     * Returns the stored array itself, so changes the caller makes show in this record.
     */
    public String[] getNames()
    { return names; }
    public String getLabel()
    { return label; }

    public int[] getVersion()
    { return version; }
    public String getType()
    { return type; }
    public String getValue()
    { return value; }
    public int getCount()
    { return count; }

    public void setNames( String[] names )
    { this.names = names; }

    public void setLabel( String string_value )
    { label = string_value; }

    /**
     * Each call builds a new three-element array in major, minor, build order, replacing any
     * earlier one.
     */
    public void setVersion( int major, int minor, int build )
    { version = new int[]{ major, minor, build }; }

    public void setType( String string_value )
    { type = string_value; }

    public void setValue( String string_value )
    { value = string_value; }

    public void setCount( int int_value )
    { count = int_value; }
}
