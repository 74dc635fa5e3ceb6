package common;

/**
 * Game-wide constants.
 */
public class GameConst {
    /** The channel MainApplication builds: "ixdevel" or "Newcaohua". */
    public static String ChannelName = "ixdevel";
}
