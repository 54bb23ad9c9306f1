/**
 * Builds outgoing protocol messages as byte arrays. A start call writes a 4-byte header, with the
 * opcode big-endian in bytes 0–1 and the body length in 4-byte units in bytes 2–3. The add methods
 * append big-endian fields at a shared write position, and finishMsg checks or rounds the length
 * and returns the bytes. All of this rests on one message in progress held in the fields, so calls
 * must run start, adds, finish in that order and build one message at a time. The client command
 * methods at the end each run that sequence for one request.
 */
public class MsgCreator {
    /**
     * Body capacity for variable-length messages; the buffer adds 4 header bytes, so writing more
     * than 1024 body bytes throws ArrayIndexOutOfBoundsException.
     */
    final int DEFAULT_MSG_LENGTH = 1024;

    private byte[] message;
    private int bodyLength;
    private int msgLength;
    private int opcode;
    /**
     * True when the caller fixed the total size in startMsg, so finishMsg checks the size instead
     * of recomputing it.
     */
    private boolean constantLength;
    /**
     * Next write index; it starts at 4, just past the header.
     */
    private int currentLength;

    /**
     * Puts the service above bit SHIFT and ORs in the command, e.g. service 8 with command 10
     * gives 8<<10 | 10 = 8202.
     */
    public int generateOpcode(int service, int command) {
        return (((service << Opcode.SHIFT) | command));
    }

    public void startMsg(int o) {
        opcode = o;
        msgLength = DEFAULT_MSG_LENGTH + 4;
        bodyLength = DEFAULT_MSG_LENGTH;
        message = new byte[msgLength];
        message[0] = (byte)((opcode >>> 8) & 0xFF);
        message[1] = (byte)(opcode & 0xFF);
        // Length bytes stay zero here because finishMsg fills them once the body size is known.
        message[2] = 0;
        message[3] = 0;
        constantLength = false;
        currentLength = 4;
    }

    /**
     * The length is the total size including the 4 header bytes, so 8 gives a 4-byte body; the
     * length bytes are written now as bodyLength/4.
     */
    public void startMsg(int o, int length) {
        opcode = o;
        msgLength = length;
        bodyLength = msgLength - 4;
        message = new byte[msgLength];
        message[0] = (byte)((opcode >>> 8) & 0xFF);
        message[1] = (byte)(opcode & 0xFF);
        message[2] = (byte)((bodyLength >>> 10) & 0xFF);
        message[3] = (byte)((bodyLength >>> 2) & 0xFF);
        constantLength = true;
        currentLength = 4;
    }

    /**
     * Appends n big-endian and advances four bytes; the only bounds check is the array's own.
     */
    public void addInt(int n) {
        message[currentLength] = (byte)((n >>> 24) & 0xFF);
        message[currentLength + 1] = (byte)((n >>> 16) & 0xFF);
        message[currentLength + 2] = (byte)((n >>> 8) & 0xFF);
        message[currentLength + 3] = (byte)(n & 0xFF);
        currentLength += 4;
    }

    /**
     * Overwrites four bytes at an absolute index without moving currentLength, so earlier fields
     * can be patched after later ones are added.
     */
    public void addIntAt(int n, int origin) {
        message[origin] = (byte)((n >>> 24) & 0xFF);
        message[origin + 1] = (byte)((n >>> 16) & 0xFF);
        message[origin + 2] = (byte)((n >>> 8) & 0xFF);
        message[origin + 3] = (byte)(n & 0xFF);
    }

    public void addShort(short n) {
        message[currentLength] = (byte)((n >>> 8) & 0xFF);
        message[currentLength + 1] = (byte)(n & 0xFF);
        currentLength += 2;
    }

    public void addByte(byte n) {
        message[currentLength] = n;
        currentLength++;
    }

    /**
     * Copies the low 8 bits of each char with no terminator or length prefix; an empty string
     * still writes a single zero byte.
     */
    public void addString(String st) {
        int strLen = st.length();
        if (strLen == 0) {
            message[currentLength] = 0;
            currentLength++;
        }
        else {
            st.getBytes(0, strLen, message, currentLength);
            currentLength += strLen;
        }
    }

    public byte[] finishMsg() {
        // For a fixed size the write position may fall short of the total by up to 3 padding
        // bytes, e.g. total 8 accepts currentLength 5 to 8; anything else yields null.
        if (((currentLength > bodyLength + 4) || (currentLength < bodyLength + 4 - 3)) && constantLength) {
            System.err.println("Message length is inconsistent with the presetting.");
            return null;
        }
        else {
            if (!constantLength) { //length of msg is not constant, need to adjust array size and length
                // Rounds up to a multiple of 4: currentLength 9 becomes 12, giving bodyLength 8;
                // the padding bytes are already zero from the fresh array.
                if (currentLength % 4 != 0) bodyLength = currentLength + (4 - currentLength % 4) - 4;
                else bodyLength = currentLength - 4;
                byte msg[] = new byte[bodyLength + 4];
                for (int i=0; i<bodyLength + 4; i++) {
                    msg[i] = message[i];
                }
                // Length in 4-byte words, so bodyLength 8 gives bytes 0 and 2.
                msg[2] = (byte)((bodyLength >>> 10) & 0xFF);
                msg[3] = (byte)((bodyLength >>> 2) & 0xFF);
                return msg;
            }
        }
        return message;
    }

    /***********************************************************
    *                                                          *
    *                                                          *
    *                  Client Commands                         *
    *                                                          *
    ***********************************************************/
    public byte[] sendHello(byte version, byte minVersion, byte componentID) {
        byte channel;
        byte pid;

        opcode = generateOpcode(Opcode.C, Opcode.SEND_HELLO);
        startMsg(opcode);
        addByte(version);
        // minVersion's low 2 bits fill the top of the byte and componentID's low 6 bits sit below
        // them; the two zero bytes make a 4-byte body.
        channel = (byte)((minVersion & 0x03) << 6);
        pid = (byte)(componentID & 0x3F);
        addByte((byte)(channel | pid));
        addByte((byte)0);
        addByte((byte)0);

        return finishMsg();
    }

    public byte[] sendPassword(String password) {
        opcode = generateOpcode(Opcode.SM, Opcode.SEND_PASSWORD);
        startMsg(opcode);
        // A short length prefix, then the raw characters; finishMsg pads the rest to a 4-byte
        // boundary.
        addShort((short)password.length());
        addString(password);

        return finishMsg();
    }

    public byte[] requestStartCurrentCount() {
        opcode = generateOpcode(Opcode.SM, Opcode.REQUEST_START_CURRENT_COUNT);
        // A header-only message: a total of 4 means an empty body.
        startMsg(opcode,4);
        return finishMsg();
    }

    public byte[] sendUpdateClientFlag(short flag) {
        opcode = generateOpcode(Opcode.SM, Opcode.SEND_UPDATE_CLIENT_FLAG);
        // A total of 8: the 2-byte flag plus 2 zero padding bytes fill the 4-byte body.
        startMsg(opcode,8);
        addShort(flag);
        return finishMsg();
    }
}
