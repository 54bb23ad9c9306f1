/**
 * Holds what is known about one connected peer: its Opcode type and the readable name for that
 * type, an id, an IP address, a version, a filename and a start time. All four constructors pass
 * through setClientInfo, which stamps the start time and fills in the type name. compareTo orders
 * two records by a chosen key, and any tie falls back to the id so that two different records
 * compare equal only when their ids match.
 */
public class ClientInfo
{

	private String	ipAddress;
	private long	startTime;
	private int		id;
	private int		type;
	private String	typeString;
	private int		version;
	private String	filename;

	/**
	 * These are the keys compareTo accepts. Any other value orders by id alone.
	 */
	public static final int SORT_BY_IP   = 0;
	public static final int SORT_BY_TIME = 1;
	public static final int SORT_BY_TYPE = 2;
	public static final int SORT_BY_FILE = 3;

	///////////////////////////////////////////////////////////////////////////
	//	The public methods.
	///////////////////////////////////////////////////////////////////////////

	public ClientInfo(int type, int id, String ipAddress, String filename)
	{
		setClientInfo(type, id, ipAddress, 0, filename);
	}

	public ClientInfo(int type, int id, String ipAddress, int version, 
		String filename)
	{
		setClientInfo(type, id, ipAddress, version, filename);
	}

	public ClientInfo(int type, int id, String ipAddress)
	{
		setClientInfo(type, id, ipAddress, 0, "");
	}

	public ClientInfo(int type, int id, String ipAddress, int version)
	{
		setClientInfo(type, id, ipAddress, version, "");
	}

	public String getFilename()
	{
		return filename;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public String getIPAddress()
	{
		return ipAddress;
	}

	public int getID()
	{
		return id;
	}

	public int getType()
	{
		return type;
	}

	public String getTypeString()
	{
		return typeString;
	}

	public int getVersion()
	{
		return version;
	}

	public void setFilename(String name)
	{
		filename = name;
	}

	public void setStartTime(long time)
	{
		startTime = time;
	}

	public void setID(int id)
	{
		this.id = id;
	}

	public void setIPAddress(String ipAddress)
	{
		this.ipAddress = ipAddress;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public String getDuration()
	{
		return Time.elapsed(System.currentTimeMillis(), startTime);
	}

	///////////////////////////////////////////////////////////////////////////
	//	The private methods.
	///////////////////////////////////////////////////////////////////////////

	private void setClientInfo(int type, int id, String ipAddress, int version,
		String filename)
	{
		// getDuration counts from the moment the record was built, unless setStartTime replaces
		// this value later.
		startTime = System.currentTimeMillis();

		this.id = id;
		this.type = type;
		// Copying with new String throws NullPointerException for a null filename or ipAddress.
		// Constructors without a filename pass "" instead.
		this.filename = new String(filename);
		this.ipAddress = new String(ipAddress);
		this.version = version;
		this.typeString = getTypeString(type);
	}

	/**
	 * Type codes not listed below get a null type name.
	 */
	private String getTypeString(int type)
	{
		switch(type)
		{
			case Opcode.UNKNOWN:
				return "unknown";
			case Opcode.SERVER:
				return "server";
			case Opcode.MONITOR:
				return "monitor";
			case Opcode.ENCODER:
				return "encoder";
			case Opcode.REMOTE_LICENSE:
				return "remote license";
			case Opcode.FIREWALL:
				return "firewall";
			case Opcode.EVENT_GENERATOR:
				return "event generator";
			case Opcode.RESOLVER:
				return "resolver";
			case Opcode.LIVE_SOURCE:
				return "live source";
			case Opcode.PLAYER:
				return "player";
			case Opcode.REMOTE_LICENSE2:
				return "remote license2";
			case Opcode.RESOLVER2:
				return "resolver2";
			case Opcode.MIXER:
				return "mixer";
			case Opcode.LICENSE:
				return "license";
			case Opcode.SPLITTER_PLAYER:
				return "splitter";
			case Opcode.BROWSER:
				return "browser";
		}

		return null;
	}

	public int compareTo(ClientInfo clientInfo, int sortType)
	{
		switch(sortType)
		{
			case SORT_BY_IP:
				{
					int comparison = ipAddress.compareTo(clientInfo.getIPAddress());
					if(comparison == 0) {
						return compareToID(clientInfo);
					}
					return comparison;
				}

			// A record that started earlier sorts first. Equal start times fall back to the id.
			case SORT_BY_TIME:
				if(startTime > clientInfo.getStartTime()) {
					return 1;
				}
				else if(startTime < clientInfo.getStartTime())
				{
					return -1;
				}
				return compareToID(clientInfo);

			case SORT_BY_TYPE:
				{
					int comparison = typeString.compareTo(clientInfo.getTypeString());
					if(comparison == 0) {
						return compareToID(clientInfo);
					}
					return comparison;
				}

			case SORT_BY_FILE:
				{
					// An empty filename sorts after any non-empty one. For example, "" against
					// "a.rm" returns 1, so clients without a file end up at the bottom when the
					// order is ascending.
					if(filename.length() == 0 && clientInfo.getFilename().length() > 0) {
						return 1;
					}
					if(filename.length() > 0 && clientInfo.getFilename().length() == 0) {
						return -1;
					}
					int comparison = filename.compareTo(clientInfo.getFilename());
					if(comparison == 0) {
						return compareToID(clientInfo);
					}
					return comparison;
				}

			default:
				return compareToID(clientInfo);
		}
	}

	/**
	 * Compares instead of subtracting, so the sign stays correct even for ids far enough apart
	 * that their difference would overflow an int.
	 */
	private int compareToID(ClientInfo clientInfo)
	{
		if(id > clientInfo.getID())
		{
			return 1;
		}
		else if(id < clientInfo.getID())
		{
			return -1;
		}
		else
		{
			return 0;
		}
	}
}
