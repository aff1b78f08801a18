/*
 * Combines a name and two integer indexes into one key whose equality and hash use all three
 * fields, so it can serve as a hash-map key.
 */
package com.selreza.vantagepoint.jdk12.jfc;

/**
  A NamedIndexKey is an object used to key a name and 2 integers.
  */
class NamedIndexKey
{
    String name;
    int rowIndex;
    int colIndex;

    NamedIndexKey(String nname,int row,int col)
    {
	name = nname;
        rowIndex = row;
        colIndex = col;
    }

    /**
     * After reset the name is null, so setName must be called before the key is hashed or compared
     * again.
     */
    public void reset()
    {
        name = null;
        rowIndex = 0;
        colIndex = 0;
    }

    public int hashCode()
    {
        // The name must be non-null or this throws a NullPointerException. Row and column are
        // XORed, so (2,3) and (3,2) hash alike; equals still tells them apart.
        return(name.hashCode() ^ rowIndex ^ colIndex);
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        else if (obj == null)
            return false;

        try
        {
            // A non-key argument makes the cast fail, and the catch below turns that into false.
            NamedIndexKey tester = (NamedIndexKey) obj;
            return
                (
                 (colIndex == tester.colIndex) &&
                 (rowIndex == tester.rowIndex) &&
                 (name.equals(tester.name))
                );
        }
        catch (ClassCastException ce)
        {
            return false;
        }
    }

	void setName(String val)
	{
		name = val;
	}

	void setColIndex(int val)
	{
		colIndex = val;
	}

	void setRowIndex(int val)
	{
		rowIndex = val;
	}
}
