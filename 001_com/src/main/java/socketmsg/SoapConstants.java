/*
 * Holds the tags that wrap every message on the wire, plus the enter and exit messages; each exit
 * request has a matching ace_ reply.
 */
package socketmsg;

public class SoapConstants
{
    public static final String BEGIN_TAG = "<SOAP-BEGIN>";
    
    public static final String END_TAG = "</SOAP-END>";
    
    public static final String ENTER_MSG = "enter";
    
    public static final String CLIENT_EXIT_MSG = "client_exit";
    
    public static final String ACE_CLIENT_EXIT_MSG = "ace_client_exit";
    
    public static final String SERVER_EXIT_MSG = "server_exit";
    
    public static final String ACE_SERVER_EXIT_MSG = "ace_server_exit";
}
