// Stand-in for the legacy AdMob SDK's ad request (no registry serves that SDK): it asks for nothing.
package com.google.ads;

public class AdRequest
{
}
