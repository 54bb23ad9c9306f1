/**
 * Holds the protocol's numeric constants: full message opcodes, the service and command codes that
 * MsgCreator.generateOpcode combines, the action codes that start each UPDATE_CLIENT entry, and
 * client type codes. A full opcode is service << SHIFT | command, so 8201 is service 8 with
 * command 9 and 10263 is service 10 with command 23. MsgHandler switches on these values, and its
 * client-update parsing uses the type codes to choose which fields follow.
 */
public class Opcode {
    /***********************************************************
    *                                                          *
    *                                                          *
    *             Monitor and SessionMonitor Messages          *
    *                                                          *
    ***********************************************************/
    public static final int TRANSFER_CONFIGURATION = 8193;
    public static final int SEND_LICENSE = 8208;
    public static final int SEND_CURRENT_PEAK_TIME = 8210;
    public static final int SEND_SERVER_ID = 8206;
    public static final int SEND_SERVER_STRUCTURE = 10255;
    public static final int SEND_CURRENT_COUNT = 10263;
    public static final int SEND_USAGE_STATS = 10272;

    /**
     * Service 0 with command 2, the same value MsgCreator.sendHello builds from C and SEND_HELLO.
     */
    public static final int SEND_HELLO = 2;
    public static final int REPLY_PASSWORD = 8203;

    public static final int UPDATE_CLIENT = 10258;
    public static final int UPDATE_CLIENT_DONE = 10262;

    public static final int SEND_ERROR_MESSAGE = 8201;

    /**
     * Action codes, read as the first short of each UPDATE_CLIENT entry.
     */
    public static final int NEWCLIENT = 65;
    public static final int ADDCLIENT = 73;
    public static final int DELETECLIENT = 83;
    public static final int UPDATECLIENT = 85;

    /**
     * Service codes; shifted by SHIFT they form the high part of an opcode, e.g. SM gives 8192.
     */
    public static final int SM = 8;
    public static final int C = 0;
    public static final int SS = 10;

    public static final int SHIFT = 10; //number of bits the service is shifted by in an opcode

    /***********************************************************
    *                                                          *
    *                                                          *
    *       SessionMonitor Messages (Reverse Protocol)         *
    *                                                          *
    ***********************************************************/
    public static final int REQUEST_START_CURRENT_COUNT = 3;
    /**
     * Like REQUEST_START_CURRENT_COUNT above, a command part only; generateOpcode with SM gives
     * 8<<10 | 10 = 8202.
     */
    public static final int SEND_PASSWORD = 10;
    public static final int SEND_UPDATE_CLIENT_FLAG = 7;

    /***********************************************************
    *                                                          *
    *                                                          *
    *       SessionServer Messages (Reverse Protocol)          *
    *                                                          *
    ***********************************************************/
    public static final int REQUEST_SERVER_UPDATE_CONFIG = 8;
    public static final int REQUEST_PEAK_TIME = 17;
    public static final int REQUEST_SERVER_ID = 13;
    public static final int REQUEST_SERVER_STRUCTURE = 4;

    /***********************************************************
    *                                                          *
    *                                                          *
    *                   Client Types                           *
    *                                                          *
    ***********************************************************/
    public static final int UNKNOWN = 0;
    /**
     * Client types, read as the second short of ADDCLIENT and UPDATECLIENT entries; UNKNOWN
     * entries carry no version, and PLAYER, BROWSER, ENCODER and SPLITTER_PLAYER entries carry a
     * filename.
     */
    public static final int SERVER = 1;
    public static final int MONITOR = 2;
    public static final int ENCODER = 3;
    public static final int REMOTE_LICENSE = 4;
    public static final int FIREWALL = 5;
    public static final int EVENT_GENERATOR = 6;
    public static final int RESOLVER = 7;
    public static final int LIVE_SOURCE = 8;
    public static final int PLAYER = 9;
    public static final int REMOTE_LICENSE2 = 10;
    public static final int RESOLVER2 = 11;
    public static final int MIXER = 12;
    public static final int LICENSE = 13;
    public static final int SPLITTER_PLAYER = 14;
    public static final int BROWSER = 15;
}
