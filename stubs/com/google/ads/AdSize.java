// Stand-in for the legacy AdMob SDK's banner sizes (no registry serves that SDK).
package com.google.ads;

public enum AdSize
{
	BANNER
}
