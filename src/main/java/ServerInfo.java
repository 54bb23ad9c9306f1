import java.util.Hashtable;

// class ServerInfo contains information pertaining to the
// server in use.

public class ServerInfo {

  // names of values in stats must match those passed in
  // server response

  private String oldHost="",
                 host="";

  /**
   * Only the constructor and resetServerInfo() replace the stats, list and tree objects, and each
   * creates all of them, so no method sees a null member after construction.
   */
  private int port;
  private String password;
  private Hashtable stats;
  private Hashtable clientList;
  private Hashtable fileList;
  private SortedList sortedFileList;
  private Tree sortedClientList;

  // indicates whether to keep the file and client lists sorted
  private boolean sortFile=true, sortClient=true;


  // constructor
  public ServerInfo () {
    // The constructor and a new host or a logout share the same initial state: nine stats set to
    // fresh CountInfo objects and empty, sort-enabled client and file containers.
    resetServerInfo();
  }




  /********** PRIVATE METHODS *********************************/

  private CountInfo getCountInfo(String cName) {
    // Returns null for a name that resetServerInfo() did not register, so the stat methods below
    // throw NullPointerException for such a name.
    return (CountInfo)stats.get(cName);
  }




  /********** PUBLIC METHODS **********************************/

  ///// GET METHODS /////

  public int getStat(String cName) {
    // The name must be one of the nine keys put in resetServerInfo(); any other name throws
    // NullPointerException here.
    return ((CountInfo)stats.get(cName)).getValue();
  }

  public String getPeakString(String cName) {
    return ((CountInfo)stats.get(cName)).getPeakString();
  }

  public String getOldHost() {
    return oldHost;
  }

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }

  public String getPassword() {
    return password;
  }




  ///// INCREMENT, DECREMENT, SET METHODS /////

  // sets stats value to 'val' via CountInfo method
  public void setStat(String cName, int val) {
    getCountInfo(cName).setValue(val);
  }


  // incrementStat() calls CountInfo object's method to increase
  // its stored value by one

  public void incrementStat(String cName) {
    getCountInfo(cName).incrementValue();
  }


  // decrementStat() calls CountInfo object's method to decrease
  // its stored value by one

  public void decrementStat(String cName) {
    getCountInfo(cName).decrementValue();
  }


  /**
   * Copies the current host so it can be read back after setHost() replaces it; call this before
   * setHost().
   */
  public void setOldHost() {
    oldHost = host;
  }

  public void setHost(String hName) {
    host=hName;
  }

  public void setPort(int pInt) {
    port=pInt;
  }


  public void setPassword(String pass) {
    password=pass;
  }


  // sets the peak time of the named stat via CountInfo method
  public void setPeakTime(String objName) {
    ((CountInfo)stats.get(objName)).setPeakTime();
  }




  ///// CLIENT LIST & FILE LIST METHODS /////

  //---- Client List ----//
  // [hashtable where key is client ID]
  // check to see if another identical ClientInfo
  // object is already in list.
  public boolean isValueInClientList(ClientInfo cInfoObj) {
    // Hashtable.contains() tests values by equals(), so this scans every client rather than doing
    // a keyed lookup.
    return clientList.contains(cInfoObj);
  }


  // check to see if key is in clientList hashtable
  public boolean isKeyInClientList(int id) {
    return clientList.containsKey(new Integer(id));
  }


  public ClientInfo getFromClientList(int id) {
    return ((ClientInfo)clientList.get(new Integer(id)));
  }


  // adds ClientInfo object to client list hashtable
  // key value of id is wrapped as an Integer object
  public void putIntoClientList(ClientInfo cInfoObj) {
    // hashtable
    clientList.put(new Integer(cInfoObj.getID()),cInfoObj);
    
    // tree, if enabled
    if (sortClient)
       sortedClientList.put(cInfoObj);
  }


  // removes ClientInfo object from client list hashtable.
  // returns boolean based on if object to be removed is
  // in the hashtable or not

  public boolean removeFromClientList(int id) {

    // get object from hashtable
    ClientInfo cInfoObj = (ClientInfo)clientList.get(new Integer(id));

    // try to remove if in hashtable
    if (cInfoObj != null) {
      // tree, if enabled
      if (sortClient)
         sortedClientList.remove(cInfoObj);
      // hashtable
      clientList.remove(new Integer(id));
      // The tree is removed from before the hashtable entry so both still hold the same object
      // while the tree search compares it.
      return true;
    }
    else
      return false;
  }


  // returns list of elements, sorted if sorting is enabled
  public java.util.Enumeration displayClientList(boolean isAscending) {
    // With sorting off, the Hashtable order is arbitrary and isAscending is ignored.
    if (sortClient)
       return sortedClientList.elements(isAscending);
    else
       return clientList.elements();
  }




  //----- File List -----//
  // [hashtable where key is file name]
  public boolean isKeyInFileList(String filename) {
    return fileList.containsKey(filename);
  }

  public FileInfo getFromFileList(String filename) {
    return ((FileInfo)fileList.get(filename));
  }


  // adds FileInfo object to file list hashtable
  // key value is the name of the file
  public void putIntoFileList(FileInfo fInfoObj) {
    // hash list
    fileList.put(fInfoObj.getName(),fInfoObj);

    // sorted list, if enabled
    if (sortFile)
       sortedFileList.put(fInfoObj);
  }


  // used to update position of FileInfo object in sorted file list
  // returns true if update is successful, false otherwise
  // (no such object by key value)

  public boolean updateSortedFileList(String filename) {
   // This only moves an entry whose sort fields changed; it does not add a file that is missing
   // from the sorted list.
   FileInfo fInfoObj = (FileInfo)fileList.get(filename);

   // object to be updated is in hashtable, update it
   if (fInfoObj != null) {
      // sorted list, if enabled
      if (sortFile)
         sortedFileList.update(fInfoObj);
      return true;
    }
    else
      return false;
  }


  // returns list of elements, sorted if sorting is enabled
  public java.util.Enumeration displayFileList(boolean isAscending) {
    if (sortFile)
       return sortedFileList.elements(isAscending);
    else
       return fileList.elements();
  }


  public int getClientSortType() {
     return sortedClientList.getSortType();
  }


  public int getFileSortType() {
     return sortedFileList.getSortType();
  }


  /**
   * sortClient is cleared first so displayClientList() enumerates the hashtable; enumerating the
   * tree while it is being cleared and refilled would read an empty or partial set.
   */
  public void setClientSortType(int type) {
     // disable sorting so the unsorted hashtable is enumerated
     sortClient=false;
     
     // Existing tree nodes were placed by the old comparison, so the tree is emptied and rebuilt
     // instead of re-keyed.
     sortedClientList.clear();
     sortedClientList.setSortType(type);
     sortClients(displayClientList(false),sortedClientList);
     
     // reset sorting flag
     sortClient=true;
  }



  /**
   * Same rebuild as setClientSortType(): the flag makes displayFileList() read the hashtable while
   * the sorted list is emptied and refilled.
   */
  public void setFileSortType(int type) {
     // disable sorting so the unsorted hashtable is enumerated
     sortFile=false;
     
     sortedFileList.clear();
     sortedFileList.setSortType(type);
     sortFiles(displayFileList(false),sortedFileList);

     // reset sorting flag
     sortFile=true;
  }



  public void sortClients(java.util.Enumeration elements,Tree sortList) {
     while (elements.hasMoreElements())
          sortList.put(elements.nextElement());
  }


  
  public void sortFiles(java.util.Enumeration elements,SortedList sortList) {
     while (elements.hasMoreElements())
          sortList.put(elements.nextElement());
  }




  ///// RESET, CLEAR METHODS /////

  // when new host server selected (or log out) hashtables
  // and stats hashtable must be reset

  public void resetServerInfo() {
    stats = new Hashtable();

    stats.put("playerCount", new CountInfo());
    stats.put("monitorCount", new CountInfo());
    stats.put("encoderCount", new CountInfo());
    stats.put("splitterCount", new CountInfo());
    stats.put("clientCount", new CountInfo());
    stats.put("fileCount",new CountInfo());
    stats.put("cpuUsage", new CountInfo());
    stats.put("memUsage", new CountInfo());
    stats.put("bandwidthUsage", new CountInfo());

    clientList = new Hashtable();
    // Clients are sorted by time and files by name by default, as set here.
    sortedClientList = new Tree(Tree.CLIENT_INFO,ClientInfo.SORT_BY_TIME);
    
    fileList = new Hashtable();
    sortedFileList = new SortedList(SortedList.FILE_INFO, FileInfo.SORT_BY_FILE);
  }


  // when re-establishing server connection
  public void clearServerInfo() {

    // set current values of CountInfo objects to zero
    setStat("playerCount", 0);
    setStat("monitorCount", 0);
    setStat("encoderCount", 0);
    setStat("splitterCount", 0);
    setStat("clientCount", 0);
    setStat("fileCount",0);
    setStat("cpuUsage", 0);
    setStat("memUsage", 0);
    setStat("bandwidthUsage", 0);

    // replace client and file lists with empty ones
    clientList = new Hashtable();
    // The stat values and the client and file containers are reset, so the server's clients
    // count their files afresh; the stat objects keep their peaks.
    sortedClientList = new Tree(Tree.CLIENT_INFO,ClientInfo.SORT_BY_TIME);
    fileList = new Hashtable();
    sortedFileList.clear();
  }
}
