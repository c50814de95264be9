/*
 * Defines the shared numeric vocabulary of the agent protocol: request and event codes, the frame
 * magic value, client-type bytes and result codes. The values are compile-time constants with no
 * behaviour. IOService reads frames that begin with the bytes of Magic_Code and raises
 * AgentException with the result codes.
 */
package jalterix;

/**
 * Interface fields are implicitly public static final, so a class can use them through Code or by
 * implementing the interface.
 */
public interface Code
{
   /**
    * Codes are not unique across groups: 8 is both DATA_SERVICE and Register, and 9 is REDUNDANT,
    * GetEvent and PROXY_GET_EVENT_LOG, so a value only has meaning together with the field it is
    * read from. Magic_Code 0xAEFA, written little-endian, gives the bytes 0xFA, 0xAE that
    * IOService.MAGICCODE expects at the start of each frame.
    */
   int
         PAGE_UPDATE = 0,
         CHANNEL_UPDATE = 1,
         LDLV_UPDATE = 2,
         PARTITION_UPDATE = 3,
         MAPPING_UPDATE = 4,
         DISK_UPDATE = 5,
         CONTROLLER_DOWN = 6,
         TASK_SCHEDULE = 7,
         REDUNDANT = 9,
         DATA_SERVICE = 8, //for special MISC service
         IsSecondary = 2002,
         ReadFileExt = 501,
         WriteFileExt = 502,
         Register = 8,
         GetEvent = 9,
         UnRegister = 11,
         GetAllCommCount = 10,
         GetAllComm = 5,
         EventNotification = 52,
         LogIn = 50,
         LogOut = 51,
         ReadFile = 56,
         WriteFile = 57,
         ForceLock = 58,
         UnLock = 55,
         Lock = 54,
         Alive = 53,
         LockHolderChange = 59,
         QueryMode = 60,
         ModeChange = 61,
         NotificationAck = 62,
         NewRegister = 63,
         NewUnRegister = 64,
         Magic_Code = 0xAEFA,
         PassThroug = 3,
         NdPassThrough = 4,
         HostUp = 67,
         HostDown = 68,
         GetAllHosts = 69,
         GetHostInfo = 70,
         GetEventIdx = 71,
         Authenticate = 72,
         ClearLog = 73,
         MiscRequest = 74,
         SES_UPDATE = 0x10001,
         //VT agent
         Agent_Reset_Shutdown = 97,
         Agent_Reset_Shutdown_Notify = 113,

         Agent_PORT = 99,
         Agent_SSL = 98,
         Agent_AutoDiscovery_IP_Port = 100,
         Agent_Pull_Event_Period = 101,

         Agent_Get_Config_Infor = 102,
         Agent_Save_Config_Infor = 103,
         Agent_Authenticate = 104,
         Agent_Set_Password = 105,

         Agent_Data_Update_Notify = 114,
         AgentDataUpdateNotify = 108,

         Agent_Get_Host_Directory_View = 118,
         Agent_Proxy_Key_Authenticate = 117,
         Agent_Get_Host_Device_List = 129,
         Agent_Get_Host_Device_Infor = 130,
         Agent_Get_Host_Name = 131,
         Agent_VDS_Support = 133,
         PROXY_GET_EVENT_LOG = 9,
         PROXY_GET_EVENT_LOG_SIZE = 81,
         PROXY_ADD_PRIMARY_IP = 83,
         PROXY_ADD_PROXY_IP = 84,
         PROXY_GET_ALL_DEVICE = 80,
         PROXY_GET_AUTHENTICATE_KEY = 85,
         PROXY_SET_PASSWORD = 86,
         PROXY_GET_DEVICE_PAGE = 87,
         PROXY_GET_DEVICE_ERROR_INFO = 88;


   /**
    * These byte values are not in declaration order (VDS is 7, OTHER is 6). Of the int result
    * codes below, IOService itself raises agent_connect_down, agent_response_timeout and
    * user_interrupted when the link is down, a reply times out or the waiting thread is
    * interrupted.
    */
   byte UNKNOWN = 0x00,
         PRIMARY = 0x01,
         SECONDARY = 0x02,
         NPC = 0x03,
         GUI = 0x04,
         EVENTMONITOR = 0x05,
         VDS = 0x07,
         OTHER = 0x06;

   //public class error code
   int
         //public error code
         ok = 350,
         not_logged_in = 353,
         cannot_create_file = 359,
         invalid_data = 357,
         file_not_exist = 358,
         invalid_command = 348,
         invalid_device_id = 349,
         invalid_client = 352,
         bad_header = 351,
         //authentication error
         locked = 344,
         password_mismatch = 345,
         not_authenticated = 346,
         unsupported_protocol_version = 347,
         //redundant controller error
         not_locked = 360,
         not_lock_holder = 361,
         agent_not_in_active_mode = 362,
         redundant_npc = 363,
         event_operation_disabled = 364,
         guest_not_permit = 365,
         //agent authenticate error
         agent_not_authenticated = 370,
         //agent UI error
         agent_busy = 355,
         agent_init = 354,
         //agent can't support vt
         not_supported_platform = 371,

         user_interrupted = 901,
         agent_connect_down = 902,
         agent_response_timeout = 900;
}
