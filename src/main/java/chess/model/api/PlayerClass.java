package chess.model.api;

import misc.Util;

/**
 * <b>Chess Core</b> for player class
 * 
 */
public enum PlayerClass {

    Human, Network, Computer;

    /**
     * get a PlayerClass from string
     * 
     * @param val
     *            the string
     * @return the PlayerClass
     */
    public static PlayerClass getPlayerClass(String val) {
        // Util.toCapital adjusts the case of val before valueOf, which needs an exact constant
        // name.
        return valueOf(PlayerClass.class, Util.toCapital(val));
    }
}
