package edu.belsavel.utilities;

import java.lang.reflect.Field;

public class Describe {


    /**
     * Prints only public fields, including inherited ones. A field that is null or cannot be read
     * is skipped, because the exception is swallowed.
     */
    static public void describe (Object iObject) {
        
        //--- Get the class
        Class lClass = iObject.getClass();
        
        //--- Get the fields of the class
        Field[] lFields = lClass.getFields();
        
        //--- Print out the object and the class
        System.out.println(iObject.toString() + " is a " + lClass.toString());

        
        //--- Print out the fields
        for (int i = 0; i<lFields.length; i++) {
            
            try {
                System.out.println("  " + lFields[i].getName() + " : "
                        + lFields[i].get(iObject).toString());
            } catch (Exception e) {};
        }
    }
    

}
