/*
 * Decodes 0x68-prefixed command frames passed to sendControlData and logs what each one means:
 * stick positions, button presses, follow and surround targets, and waypoint lists. A frame is
 * recognised by its length, its type byte at index 1, and index 2, which in every accepted frame
 * equals the total length minus four. Two pieces of static state link the calls.
 * lastControllerBytes holds the previous 13-byte controller frame, so the controller checks report
 * only changes. wayPoints is filled by waypoint frames and reported when a controller frame raises
 * its send bit.
 */
package com.velnorel.drone.control_activity;

import android.util.Log;

import com.velnorel.dronectrl.LGBCtrl.LGBCtrl;
import com.velnorel.dronectrl.LGBCtrl.WayPoint;
import com.velnorel.dronectrl.LWGPSCtrl.LWGPSCtrl;
import com.vilyever.socketclient.SocketDecorator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NonInvasiveProtocolConvertHelper {
    private static final String TAG = "ProtocolConvertHelper";

    private static String host;
    private static int port;
    private static int reconnectTimes;

    private static Object serialReceiver;
    /**
     * Set together by setSerialReceiver, so the receiver and its method are either both present or
     * both null.
     */
    private static Method onSerialReceiveMethod;

    private static final LGBCtrl lgbCtrl = LWGPSCtrl.shareLWGPSCtrl();

    public static void setSerialReceiver(Object serialReceiver) throws Exception {
        if (serialReceiver != null) {
            NonInvasiveProtocolConvertHelper.serialReceiver = serialReceiver;
            // getDeclaredMethod finds only an onSerialReceive(Object) declared on the receiver's
            // own class. If none exists, NoSuchMethodException propagates to the caller.
            onSerialReceiveMethod = serialReceiver.getClass().getDeclaredMethod("onSerialReceive", Object.class);
        } else {
            NonInvasiveProtocolConvertHelper.serialReceiver = null;
            onSerialReceiveMethod = null;
        }
    }

    private static void onSerialReceive(Object object) {
        if (serialReceiver != null && onSerialReceiveMethod != null) {
            try {
                onSerialReceiveMethod.setAccessible(true);
                onSerialReceiveMethod.invoke(serialReceiver, object);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setCommunicator(SocketDecorator.Communicator communicator) {
    }

    public static void connect(String host, int port) {
        reconnectTimes = 3;
        NonInvasiveProtocolConvertHelper.host = host;
        NonInvasiveProtocolConvertHelper.port = port;
        Log.d(TAG, "connect");
    }

    public static void disconnect() {
        reconnectTimes = 0;
        Log.d(TAG, "disconnect");
    }

    /**
     * Every checker tests its own frame signature, so a frame is decoded only by the checkers
     * whose length and type bytes it matches.
     */
    public static void sendControlData(byte[] bytes) {
        isSendRockerData(bytes);
        isSendStartAccCalibrationData(bytes);
        isSendCompassCalibrationData(bytes);
        isSendUnlockDroneData(bytes);
        isSendTakeOffData(bytes);
        isSendLandingData(bytes);
        isSendStartFlyBackData(bytes);
        isSendNormalFlyData(bytes);
        isSendEmergencyStopData(bytes);

        isSendFollowModeData(bytes);
        isSendSurroundModeData(bytes);
        isAddWayPointData(bytes);

        isSendWayPointsData(bytes);

        // This must run after all checks, because they compare against the previous controller
        // frame. On the first frame the field is null, so every check treats it as changed.
        // Cloning keeps the stored copy unaffected if the caller reuses the array.
        if (isControllerData(bytes)) {
            lastControllerBytes = bytes.clone();
        }
    }

    /**
     * Returns false when the four stick bytes 3 to 6 are unchanged from the previous controller
     * frame. Otherwise it logs them as values from -1 to just under 1.
     */
    private static boolean isSendRockerData(byte[] bytes) {
        if (isControllerData(bytes)) {
            if (lastControllerBytes != null &&
                    lastControllerBytes[3] == bytes[3] &&
                    lastControllerBytes[4] == bytes[4] &&
                    lastControllerBytes[5] == bytes[5] &&
                    lastControllerBytes[6] == bytes[6]) {
                return false;
            }

            // Byte 5 carries throttle and byte 6 carries yaw, so the byte order differs from the
            // order of these variables.
            int roll = bytes[3] & 0xFF;
            int pitch = bytes[4] & 0xFF;
            int yaw = bytes[6] & 0xFF;
            int throttle = bytes[5] & 0xFF;

            // Centre 128 maps to 0.0, 0 maps to -1.0, and 255 maps to 0.9921875.
            float rollValue = (roll / 128.0f - 1.0f);
            float pitchValue = (pitch / 128.0f - 1.0f);
            float yawValue = (yaw / 128.0f - 1.0f);
            float throttleValue = (throttle / 128.0f - 1.0f);

            Log.d(TAG,  "roll:" + rollValue + "pitch:" + pitchValue + "yaw:" + yawValue + "throttle:" + throttleValue);
            return true;
        }
        return false;
    }

    /**
     * Bytes must be non-null. The length test comes first, and && short-circuits, so short arrays
     * are never indexed past their end.
     */
    private static boolean isControllerData(byte[] bytes) {
        if (bytes.length == 13 &&
                bytes[0] == 0x68 &&
                bytes[1] == 0x01 &&
                bytes[2] == 0x09) {
            return true;
        }
        return false;
    }

    /**
     * A 12-byte follow frame carries longitude in bytes 3 to 6 and latitude in bytes 7 to 10, both
     * little-endian.
     */
    private static boolean isSendFollowModeData(byte[] bytes) {
        if (bytes.length == 12 &&
                bytes[0] == 0x68 &&
                bytes[1] == 0x02 &&
                bytes[2] == 0x08) {
            byte[] lngBytes = Arrays.copyOfRange(bytes, 3, 7);
            byte[] latBytes = Arrays.copyOfRange(bytes, 7, 11);
            int lng = bytesToIntLittle(lngBytes, 0);
            int lat = bytesToIntLittle(latBytes, 0);

            // Coordinates are stored in units of 1e-7 degrees, so 1,200,000,000 becomes 120.0.
            double ngpLng = lng / Math.pow(10, 7);
            double ngpLat = lat / Math.pow(10, 7);
            Log.d(TAG, "lat:" + ngpLat + "lng:" + ngpLng);
            return true;
        }
        return false;
    }

    private static boolean isSendSurroundModeData(byte[] bytes) {
        if (bytes.length == 16 &&
                bytes[0] == 0x68 &&
                bytes[1] == 0x03 &&
                bytes[2] == 0x0C) {
            byte[] lngBytes = Arrays.copyOfRange(bytes, 3, 7);
            byte[] latBytes = Arrays.copyOfRange(bytes, 7, 11);
            int lng = bytesToIntLittle(lngBytes, 0);
            int lat = bytesToIntLittle(latBytes, 0);

            // Altitude is 12 bits: byte 12 gives the low eight and the low nibble of byte 13 gives
            // the high four. For example, 0xE8 with a nibble of 3 gives 768 + 232 = 1000, which
            // becomes 100 after the division.
            int altitude = ((bytes[13] & 0x0F) << 8) | (bytes[12] & 0xFF) ;
            altitude = altitude/10;

            // Radius is 9 bits: the high nibble of byte 13 gives the low four and the low five
            // bits of byte 14 give the rest. For example, 0x53 with 0x03 gives 48 | 5 = 53, which
            // integer division turns into 5.
            int distance = ((bytes[13] & 0xF0) >> 4 ) | ((bytes[14] & 0x1F) << 4);
            distance = distance/10;


            double ngpLng = lng / Math.pow(10, 7);
            double ngpLat = lat / Math.pow(10, 7);
            Log.e(TAG, "lat:" + ngpLat + "lng:" + ngpLng + "altitude:" + altitude + "radius:" + distance);
            return true;
        }
        return false;
    }

    /**
     * Each 16-byte waypoint frame appends one point to wayPoints.
     */
    private static boolean isAddWayPointData(byte[] bytes) {
        if (bytes.length == 16 &&
                bytes[0] == 0x68 &&
                bytes[1] == 0x04 &&
                bytes[2] == 0x0C) {

            // A low nibble of zero in byte 11 discards any collected points and starts a new list.
            // A nonzero nibble appends to the existing list.
            int nextIsEnd = bytes[11] & 0x0F;
            if (wayPoints == null || nextIsEnd == 0) {
               wayPoints = new ArrayList<>();
            }

            byte[] lngBytes = Arrays.copyOfRange(bytes, 3, 7);
            byte[] latBytes = Arrays.copyOfRange(bytes, 7, 11);
            int lng = bytesToIntLittle(lngBytes, 0);
            int lat = bytesToIntLittle(latBytes, 0);

            // Altitude is 12 bits: bits 5 to 7 of byte 11, then all of byte 12, then bit 0 of byte
            // 13. For example, 0x20 and 0x7D give 1 + 1000 = 1001, stored as 100.
            int altitude = ((bytes[11] & 0xE0)>>5 ) | ((bytes[12] & 0xFF) << 3) | ((bytes[13] & 0x01) << 11);
            altitude = altitude/10;

            double ngpLng = lng / Math.pow(10, 7);
            double ngpLat = lat / Math.pow(10, 7);
            WayPoint wayPoint = new WayPoint(ngpLat, ngpLng, altitude);

            wayPoints.add(wayPoint);

            Log.d(TAG, "lat:" + ngpLat + "lng:" + ngpLng + "altitude:" + altitude  + "radius:");
            return true;
        }
        return false;
    }

    /**
     * Copy of the last controller frame seen, or null before the first one arrives.
     */
    private static byte[] lastControllerBytes;

    /**
     * This and the following command checks are edge-triggered on one bit of byte 9. They return
     * true only when the bit differs from the previous frame, including when it clears. They log
     * only when the bit is set.
     */
    private static boolean isSendStartAccCalibrationData(byte[] bytes) {
        if (isControllerData(bytes)) {
            if (lastControllerBytes != null &&
                    (lastControllerBytes[9] & 0x01) == (bytes[9] & 0x01)) {
                return false;
            }

            if ((bytes[9] & 0x01) == 0x01) {
                Log.d(TAG, "startAccCalibration");
            }
            return true;
        }
        return false;
    }

    private static boolean isSendCompassCalibrationData(byte[] bytes) {
        if (isControllerData(bytes)) {
            if (lastControllerBytes != null &&
                    (lastControllerBytes[9] & 0x02) == (bytes[9] & 0x02)) {
                return false;
            }

            if ((bytes[9] & 0x02) == 0x02) {
                Log.d(TAG, "isSendCompassCalibrationData");
            }
            return true;
        }
        return false;
    }

    /**
     * Only read here, to choose between the unlock and lock log messages when bit 0x04 of byte 9
     * is set. Nothing in this class changes it.
     */
    public static boolean isDroneAlreadyLock = true;
    private static boolean isSendUnlockDroneData(byte[] bytes) {
        if (isControllerData(bytes)) {
            if (lastControllerBytes != null &&
                    (lastControllerBytes[9] & 0x04) == (bytes[9] & 0x04)) {
                return false;
            }

            if ((bytes[9] & 0x04) == 0x04) {
                if (isDroneAlreadyLock) {
                    Log.d(TAG, "unlockDrone");
                } else {
                    Log.d(TAG, "lockDrone");
                }
            }
            return true;
        }
        return false;
    }

    private static boolean isSendTakeOffData(byte[] bytes) {
        if (isControllerData(bytes)) {
            if (lastControllerBytes != null &&
                    (lastControllerBytes[9] & 0x08) == (bytes[9] & 0x08)) {
                return false;
            }

            if ((bytes[9] & 0x08) == 0x08) {
                Log.d(TAG, "takeOff");
            }
            return true;
        }
        return false;
    }

    private static boolean isSendLandingData(byte[] bytes) {
        if (isControllerData(bytes)) {
            if (lastControllerBytes != null &&
                    (lastControllerBytes[9] & 0x10) == (bytes[9] & 0x10)) {
                return false;
            }

            if ((bytes[9] & 0x10) == 0x10) {
                Log.d(TAG, "landing");
            }
            return true;
        }
        return false;
    }

    private static boolean isSendStartFlyBackData(byte[] bytes) {
        if (isControllerData(bytes)) {
            if (lastControllerBytes != null &&
                    (lastControllerBytes[9] & 0x20) == (bytes[9] & 0x20)) {
                return false;
            }

            if ((bytes[9] & 0x20) == 0x20) {
                Log.d(TAG, "startFlyBack");
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike the other command checks, this one watches bit 0x80 of byte 8.
     */
    private static boolean isSendNormalFlyData(byte[] bytes) {
        if (isControllerData(bytes)) {
            if (lastControllerBytes != null &&
                    (lastControllerBytes[8] & 0x80) == (bytes[8] & 0x80)) {
                return false;
            }

            if ((bytes[8] & 0x80) == 0x80) {
                Log.d(TAG, "SendNormalFlyData");
            }
            return true;
        }
        return false;
    }

    private static boolean isSendEmergencyStopData(byte[] bytes) {
        if (isControllerData(bytes)) {
            if (lastControllerBytes != null &&
                    (lastControllerBytes[9] & 0x40) == (bytes[9] & 0x40)) {
                return false;
            }

            if ((bytes[9] & 0x40) == 0x40) {
                Log.d(TAG, "SendEmergencyStopData");
            }
            return true;
        }
        return false;
    }

    /**
     * Points collected from waypoint frames, in arrival order. The list stays null until the first
     * waypoint frame arrives.
     */
    private static List<WayPoint> wayPoints;

    /**
     * Edge-triggered on bit 0x02 of byte 10. It logs the point count and the first point only when
     * the bit is set and the list is non-empty. The list is left intact, so a later trigger
     * reports it again.
     */
    private static boolean isSendWayPointsData(byte[] bytes) {
        if (isControllerData(bytes)) {
            if (lastControllerBytes != null &&
                    (lastControllerBytes[10] & 0x02) == (bytes[10] & 0x02)) {
                return false;
            }

            if ((bytes[10] & 0x02) == 0x02 && wayPoints != null && wayPoints.size() > 0) {
                Log.e(TAG, "sendWayPoints" + wayPoints.size() + "--" + wayPoints.get(0).lat
                        + "--" + wayPoints.get(0).lng + "--" + wayPoints.get(0).wayPointH);
            }
            return true;
        }
        return false;
    }

    /**
     * Reads four bytes starting at offset, lowest byte first, so 01 02 03 04 gives 0x04030201. A
     * set top bit in the fourth byte gives a negative result, which is how negative coordinates
     * come through.
     */
    public static int bytesToIntLittle(byte[] src, int offset) {
        int b0 = src[offset] & 0xFF;
        int b1 = (src[offset+1] & 0xFF) << 8;
        int b2 = (src[offset+2] & 0xFF) << 16;
        int b3 = (src[offset+3] & 0xFF) << 24;
        return b0 | b1 | b2 | b3;
    }

    public static void sendCameraPositionCmdshort(short cameraCmd){
    }
}
