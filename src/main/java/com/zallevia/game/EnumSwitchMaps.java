/*
 * Declares an empty, final, package-private class with no members.
 */
package com.zallevia.game;

 final class EnumSwitchMaps {

}
