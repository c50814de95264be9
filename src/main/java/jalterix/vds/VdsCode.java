package jalterix.vds;

/**
 * The VDS requests: agent opcodes in the range of function codes 145..4099 (IOService waits
 * VDSTimeout for them), answered by the VDS host behind the agent; and the host's refusals (the
 * answer status). Used by jalterix and the stand-in.
 */
public interface VdsCode
{
   int
         FIRST = 145,
         LAST = 4099,
         // reads: the hosts and sub-systems, one host, one sub-system
         GetService = 145,
         GetHostSystem = 146,
         GetSubSystem = 147,
         // volumes of a host
         CreateVolume = 150,
         DeleteVolume = 151,
         ExtendVolume = 152,
         ShrinkVolume = 153,
         AddVolume = 154,
         BreakVolume = 155,
         RemoveVolume = 156,
         SetVolumeFlag = 157,
         ClearVolumeFlag = 158,
         AddAccessPath = 159,
         DeleteAccessPath = 160,
         // LUNs, drives and controllers of a sub-system
         SetLunName = 170,
         SetLunStatus = 171,
         SetLunMask = 172,
         SetLunHints = 173,
         DeleteLun = 174,
         RecoverLun = 175,
         ExtendLun = 176,
         ShrinkLun = 177,
         AddLunPlex = 178,
         RemoveLunPlex = 179,
         ReplaceDrive = 180,
         AssociateController = 181;

   // refusals of the host
   int
         E_NOT_FOUND = 601,
         E_INVALID = 602,
         E_NO_SPACE = 603,
         E_NOT_SUPPORTED = 604,
         E_IN_USE = 605,
         E_STATE = 606;
}
