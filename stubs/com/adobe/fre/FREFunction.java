// Stand-in for the Adobe AIR runtime's FREFunction (a host program no registry serves): called members only.
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
