// Stand-in for the Adobe AIR runtime's FREExtension (a host program no registry serves): called members only.
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
