/*
 * Keeps an in-memory list of named street addresses read from a CSV file on external storage and
 * answers name lookups for autofill. The first getInstance call creates the single instance, whose
 * constructor starts a background thread that parses the file line by line into the shared list.
 * parseLine adds rows and getSubList iterates while holding the list's own lock, so a lookup made
 * during loading sees only the rows added so far. If the file cannot be opened, the error is
 * logged and the list stays empty.
 */
package com.norrador.taxidispatch.info;

import android.os.Environment;

import com.norrador.taxidispatch.Common;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * This class holds POI (Point Of Interest) address information.
 */
public class POIInfo
{
    private static final String POI_FILE = "POI.csv";

    //------------------------------------------------------------------
    //Instance Data
    private ArrayList<POIObj>  _poiList;

    //------------------------------------------------------------------------------------
    //POI Singleton
    private static POIInfo  _instance = null;

    private POIInfo()
    {
        // The capacity is only a starting size; the list grows as rows are read.
        _poiList = new ArrayList<>(1000);

        try {
            // Loading runs off the calling thread, so the constructor and getInstance return
            // before any rows are present.
            Thread thread = new Thread(new LoadFileThread());
            thread.start();
        }
        catch(Exception e) {
            Common.logError(e, "POIInfo");
        }
    }

    public static POIInfo getInstance()
    {
        if(_instance == null) {
            _instance = new POIInfo();
        }

        return _instance;
    }

    //------------------------------------------------------------------
    //Instance Methods

    public ArrayList<POIObj> getList()
    {
        // Returns the shared list itself, so its contents can still change while the load thread
        // runs.
        return _poiList;
    }

    //Gets a sublist of POIs for an autofill POI based on a partial name
    public ArrayList<POIObj> getSubList(String partOfName, boolean bStartsWith)
    {
        ArrayList<POIObj> list = new ArrayList<>(100);

        try {
            // A null or empty search text returns an empty list; matching is case-sensitive, so
            // air does not match a name starting with Air.
            if(partOfName != null && partOfName.length() > 0) {
                synchronized(_poiList) {
                    for(POIObj poiObj : _poiList) {
                        if(bStartsWith) {
                            if(poiObj._name.startsWith(partOfName))
                                list.add(poiObj);
                        }
                        else {
                            if(poiObj._name.contains(partOfName))
                                list.add(poiObj);
                        }
                    }
                }
            }
        }
        catch(Exception e) {
            Common.logError(e, "POIInfo.getSubList");
        }

        return list;
    }

    //------------------------------------------------------------------
    //Inner Class For Load Thread

    private class LoadFileThread implements Runnable
    {
        //------------------------------------------------------------
        //Runnable Implementation

        @Override
        public void run()
        {
            String temp;
            try {
                //Only read the file when external storage is mounted
                temp = Environment.getExternalStorageState();
                // Any other storage state skips the load without logging anything.
                if(Environment.MEDIA_MOUNTED.equals(temp)) {
                    FileInputStream fis = new FileInputStream(new File(Environment.getExternalStorageDirectory(), POI_FILE));
                    DataInputStream dis = new DataInputStream(fis);

                    Common.logMessage("Loading POI file...");
                    try {
                        while((temp = dis.readLine()) != null) {
                            parseLine(temp);
                        }
                    }
                    finally {
                        dis.close();
                    }

                    Common.logMessage("POI file loaded, # POIs: " + _poiList.size());
                }
            }
            catch(Exception e) {
                Common.logError(e, "POIInfo.LoadFileThread.run");
            }
        }

        //------------------------------------------------------------------
        //Helper Methods

        private void parseLine(String line)
        {
            try {
                String parts[] = line.split(",");
                if(parts.length > 7) { //only add line if there are enough parts split
                    // Fields are read in the order name, street number, suffix, street, type,
                    // direction, city, zip, and columns past the eighth are ignored. String.split
                    // drops trailing empty fields, so a row ending in an empty zip has only seven
                    // parts and is skipped.
                    POIObj obj = new POIObj();
                    int i = 0;
                    obj._name = parts[i++].trim();
                    // A blank or non-numeric street number keeps the 0 set by init instead of
                    // dropping the row.
                    try { obj._streetNbr = Integer.parseInt(parts[i++].trim()); } catch(Exception e){ }
                    obj._streetNbrSuffix = parts[i++].trim();
                    obj._street = parts[i++].trim();
                    obj._streetType = parts[i++].trim();
                    obj._streetDir = parts[i++].trim();
                    obj._city = parts[i++].trim();
                    obj._zip = parts[i++].trim();

                    synchronized(_poiList) {
                        _poiList.add(obj);
                    }
                }
            }
            catch(Exception e) {
                Common.logError(e, "POIInfo.LoadFileThread.parseLine");
            }
        }
    }

    //------------------------------------------------------------------
    //Inner POI Class
    public class POIObj
    {
        private String _name;
        private String _streetNbrSuffix;
        private String _street;
        private String _streetType;
        private String _streetDir;
        private String _city;
        private String _zip;
        private int _streetNbr;

        public POIObj()
        {
            init();
        }

        //---------------------------------------------------------------
        //Simple Accessors

        public String getName()               { return _name; }
        public String getStreetNbrSuffix()    { return _streetNbrSuffix; }
        public String getStreet()             { return _street; }
        public String getStreetType()         { return _streetType; }
        public String getStreetDir()          { return _streetDir; }
        public String getCity()               { return _city; }
        public String getZip()                { return _zip; }
        public int getStreetNbr()             { return _streetNbr; }

        @Override
        public boolean equals(Object obj)
        {
            boolean same = false;

            // Equality is by name alone, so two rows with the same name but different addresses
            // compare equal; hashCode uses the same field.
            if(this == obj)
                same = true;
            else if (obj instanceof POIObj)
                same = _name.equals(((POIObj)obj)._name);

            return same;
        }

        @Override
        public int hashCode ()
        {
            int result = 0;
            if(_name != null)
                result = _name.hashCode();

            return result;
        }

        @Override
        public String toString()
        {
            String str = "";
            if(_name != null)
                str = _name;
            return str;
        }

        /**
         * Every string starts empty, so getters return empty strings rather than null for fields a
         * row did not fill.
         */
        private void init()
        {
            _name = "";
            _streetNbrSuffix = "";
            _street = "";
            _streetType = "";
            _streetDir = "";
            _city = "";
            _zip = "";
            _streetNbr = 0;
        }
    }
}
