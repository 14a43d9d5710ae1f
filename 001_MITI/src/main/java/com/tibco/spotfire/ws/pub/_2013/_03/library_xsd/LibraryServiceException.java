/*
 * A checked exception that can carry a fault object with the same simple name from the faults_xsd
 * package, attached after construction through the setter.
 */
package com.tibco.spotfire.ws.pub._2013._03.library_xsd;

/**
 * LibraryServiceException bean class
 */
@SuppressWarnings({"unchecked","unused"})
public class LibraryServiceException extends Exception{
    
    private static final long serialVersionUID = 1668214664145L;
    
    // Stays null until setFaultMessage is called, because no constructor sets it.
    private com.tibco.spotfire.ws.pub._2013._03.faults_xsd.LibraryServiceException faultMessage;

    
        // The no-argument form uses a fixed message equal to the class name.
        public LibraryServiceException() {
            super("LibraryServiceException");
        }

        public LibraryServiceException(java.lang.String s) {
           super(s);
        }

        public LibraryServiceException(java.lang.String s, java.lang.Throwable ex) {
          super(s, ex);
        }

        public LibraryServiceException(java.lang.Throwable cause) {
            super(cause);
        }
    

    // Replaces any earlier fault, and null clears it.
    public void setFaultMessage(com.tibco.spotfire.ws.pub._2013._03.faults_xsd.LibraryServiceException msg){
       faultMessage = msg;
    }
    
    public com.tibco.spotfire.ws.pub._2013._03.faults_xsd.LibraryServiceException getFaultMessage(){
       return faultMessage;
    }
}
