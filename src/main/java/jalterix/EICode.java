package jalterix;

/**
 * Controller instructions carried by the agent's pass-through request. An instruction is a
 * 4-byte head (qualifier 2 bytes, set 1, command 1) and its parameters; the answer is an 8-byte
 * head (4 bytes code, version, set, command, response code) and its data. The Device and the
 * stand-in controller both use these numbers.
 */
public interface EICode
{
   int
         // general target set of the enclosure units (CreateGeneralTargetCmd)
         SET_GENERAL_TARGET = 1,
         GT_TARGET_CONFIGURATION = 0x12,
         GT_DEVICE_DESCRIPTOR = 0x29,
         GT_DEVICE_CONFIGURATION = 0x2A,
         GT_SET_DEVICE_CONFIGURATION = 0x2B,
         GT_DEVICE_STATUS = 0x2C,

         // object records laid out by their .def files
         SET_OBJECT = 0x10,
         OBJ_GET_LIST = 1,
         OBJ_GET = 2,

         // controller pages
         SET_PAGE = 0x20,
         PAGE_GET = 1,
         PAGE_SET = 2,
         PAGE_VALUE_LIST = 3,
         PAGE_AV_OPTIONS = 4,
         PAGE_HOST_CHS_LIST = 5,
         PAGE_STRIPE_LISTS = 6,

         // controller-wide information and actions
         SET_CONTROLLER = 0x40,
         CTL_GET_TIME = 1,
         CTL_RESET_SHUTDOWN = 3,

         // host LUN maps, WWN names and filters
         SET_MAP = 0x33,
         MAP_GET_HOST_LUN = 1,
         MAP_HOST_IDENTIFIER = 2,

         // task progress
         SET_TASK = 0x36,
         TASK_LD_PROGRESS = 1,
         TASK_CLONE_PROGRESS = 2,
         TASK_MEDIA_SCAN_PROGRESS = 3,
         TASK_FORMAT_STATUS = 4,

         // scheduled tasks
         SET_SCHEDULE = 0x37,
         SCHED_LIST = 1,

         // logical drives
         SET_LD = 0x30,
         LD_CREATE342 = 1,
         LD_CREATE347 = 2,
         LD_NAME = 3,
         LD_WRITE_POLICY = 4,
         LD_ASSIGN = 5,
         LD_EXPAND = 6,
         LD_EXPAND_ABORT = 7,
         LD_ADD_DISKS = 8,
         LD_REBUILD = 9,
         LD_REBUILD_ABORT = 10,
         LD_PARITY = 11,
         LD_PARITY_ABORT = 12,
         LD_MIGRATE = 13,
         LD_MIGRATE_CONTI = 14,
         LD_REBUILD_ADD_CONTI = 15,
         LD_OFFLINE = 16,
         LD_DELETE = 17,

         // physical drives
         SET_DISK = 0x34,
         DISK_SPARE = 1,

         // partitions of logical drives and volumes
         SET_PARTITION = 0x32,
         PART_GET = 1,
         PART_SET = 2,
         PART_TAG = 3,

         // data services (snapshot stores, backup sets and images)
         SET_DATA_SERVICE = 0x50,
         DS_CREATE_SAS = 1,
         DS_DELETE_SAS = 2,
         DS_CREATE_BAS = 3,
         DS_DELETE_BAS = 4,
         DS_CREATE_BAT = 5,
         DS_DELETE_BAT = 6,
         DS_OBJ_INTERFACE_ID = 7,

         // iSCSI initiators
         SET_ISCSI = 0x51,
         ISCSI_GET = 1,
         ISCSI_SET = 2,
         ISCSI_DELETE = 3,
         ISCSI_LIST = 4,

         // object type codes (also EIObject.dataIndex)
         OBJ_CHANNEL = 5,
         OBJ_DISK = 8,
         OBJ_LOGICAL_DRIVE342 = 12,
         OBJ_PERIPHERAL = 14,
         OBJ_LOGICAL_DRIVE347 = 15,
         OBJ_LOGICAL_VOLUME = 16,
         OBJ_SAS = 300,
         OBJ_SAS_MEDIA_EXTENT = 301,
         OBJ_BAS = 302,
         OBJ_BAT = 303,
         OBJ_SAFTE_FRU = 400,
         OBJ_ISCSI_IQN = 410,

         // the logical-drive jobs whose progress TASK_LD_PROGRESS reports
         JOB_INIT = 1,
         JOB_REBUILD = 2,
         JOB_EXPAND = 3,
         JOB_ADD_DISKS = 4,
         JOB_PARITY = 5,
         JOB_MIGRATE = 6,

         // ---- create, delete, conf, map, unmap
         // logical volumes
         SET_LV = 0x31,
         LV_CREATE = 1,
         LV_DELETE = 2,
         // host LUN maps, filters and WWN names (SET_MAP)
         MAP_SET_HOST_LUN = 3,
         MAP_DELETE_HOST_LUN = 4,
         MAP_ADD_FILTER = 5,
         MAP_ADD_SNAPSHOT_FILTER = 6,
         MAP_ADD_WWN = 7,
         MAP_DELETE_WWN = 8,
         // scheduled tasks (SET_SCHEDULE)
         SCHED_VALUE_LIST = 2,
         SCHED_MEDIA_SCAN = 3,
         SCHED_CLEAR = 4,
         // reserved space of a drive (SET_DISK)
         DISK_RESERVED_SPACE = 0x20,

         // ---- set: settings and operations
         // SET_PAGE PAGE_SET: page(1), subpage(1), then the blocks of message.SetPageData
         // controller: time block (code 4 seconds / 5 zone, 0, value), cache flush, factory defaults
         CTL_SET_TIME = 0x40,
         CTL_FLUSH_CACHE = 0x42,
         CTL_FACTORY_DEFAULT = 0x43,
         // channels, by physical channel number
         SET_CHANNEL = 0x35,
         CH_PARAMETER = 0x40,
         CH_SCSI_ID = 0x41,
         CH_NETWORK = 0x42,
         // drives: a drive is ch(1), id(1), lun(1)
         DISK_CLONE = 0x40,
         DISK_REPLACE_CLONE = 0x41,
         DISK_COPY = 0x42,
         DISK_COPY_ABORT = 0x43,
         DISK_MEDIA_SCAN = 0x44,
         DISK_MEDIA_SCAN_ABORT = 0x45,
         DISK_FORMAT = 0x46,
         DISK_RW_TEST = 0x47,
         // a SCSI command to the drive-side device at ch(1), id(1): cdb length(1), cdb, data out
         DISK_SCSI_COMMAND = 0x48,
         // logical volumes (in SET_LD)
         LV_EXPAND = 0x40,

         // ---- maintenance
         // firmware images, configuration (NVRAM) images, board identity, beeper, password,
         // statistics; the reset and shutdown modes go with CTL_RESET_SHUTDOWN
         SET_MAINTENANCE = 0x41,
         MNT_FW_INIT = 1,
         MNT_FW_RECORD = 2,
         MNT_CFG_DOWNLOAD_INIT = 3,
         MNT_CFG_DOWNLOAD_RECORD = 4,
         MNT_CFG_UPLOAD_INIT = 5,
         MNT_CFG_UPLOAD_RECORD = 6,
         MNT_CFG_SAVE_RESTORE = 7,
         MNT_ID_DOWNLOAD_INIT = 8,
         MNT_ID_DOWNLOAD = 9,
         MNT_ID_LENGTH = 10,
         MNT_ID_UPLOAD = 11,
         MNT_MUTE_BEEPER = 12,
         MNT_PASSWORD = 13,
         MNT_STATISTICS = 14,
         MNT_GET_STATISTICS = 15,
         // CTL_RESET_SHUTDOWN modes
         RESTART = 1,
         SHUTDOWN = 3,
         SHUTDOWN_STATUS = 4,
         // board identity types
         ID_SERIAL_NUMBER = 1,
         ID_MODEL_CODE = 2,
         ID_FRU = 4,

         // ---- data services
         DS_SET_SAS_EXTEND = 8,
         DS_GET_SPACE_THRESHOLD = 9,
         DS_SET_SPACE_THRESHOLD = 10,
         DS_GET_BACKUP_SCHEDULE = 11,
         DS_SET_BACKUP_SCHEDULE = 12,

         // response codes
         RSP_OK = 0,
         RSP_INVALID_COMMAND = 1,
         RSP_INVALID_PARAMETER = 2,
         RSP_NOT_FOUND = 3,
         RSP_BUSY = 4,
         RSP_NO_RESOURCE = 5,
         RSP_NOT_LOCKED = 6;
}
