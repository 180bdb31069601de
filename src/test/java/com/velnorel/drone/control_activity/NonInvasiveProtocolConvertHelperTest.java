/*
 * Unit tests of NonInvasiveProtocolConvertHelper.sendControlData, which decodes a byte frame and
 * reports what it found as log messages under ProtocolConvertHelper; every assertion reads those
 * messages back. The helper keeps state between calls (the last sticks and flags, and a waypoint
 * list), so each test starts by sending a centred controller frame and clearing the log. The
 * builders make 13-byte controller frames, position frames holding longitude 116.5 and latitude
 * -33.9, and waypoint frames that extend a position frame.
 */
package com.velnorel.drone.control_activity;

import static com.velnorel.drone.control_activity.NonInvasiveProtocolConvertHelper.bytesToIntLittle;
import static com.velnorel.drone.control_activity.NonInvasiveProtocolConvertHelper.sendControlData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NonInvasiveProtocolConvertHelperTest {

    @Before
    public void centredControllerFrame() {
        // Sets the helper's remembered state to a centred frame, so later stick and flag changes
        // are measured from there and not from the previous test's last frame.
        sendControlData(controller(0x80, 0, 0, 0));
        ShadowLog.reset();
    }

    @Test
    public void sticksAreLoggedOnlyWhenTheyChange() {
        sendControlData(controller(0x80, 0, 0, 0));
        assertEquals(0, logs().size());
        sendControlData(controller(0x00, 0, 0, 0));
        // Roll 0x80 decodes as 0.0 and 0x00 as -1.0; the other axes are unchanged, so each one
        // still prints 0.0.
        assertEquals(List.of("roll:-1.0pitch:0.0yaw:0.0throttle:0.0"), logs());
    }

    @Test
    public void eachFlagIsLoggedOnItsRisingEdgeOnly() {
        // Byte 9 carries seven flags and byte 8 one more (0x80); each is checked on its own,
        // starting from a centred frame.
        int[][] flags = {{9, 0x01}, {9, 0x02}, {9, 0x04}, {9, 0x08}, {9, 0x10}, {9, 0x20}, {9, 0x40}, {8, 0x80}};
        String[] expected = {"startAccCalibration", "isSendCompassCalibrationData", "unlockDrone", "takeOff",
                "landing", "startFlyBack", "SendEmergencyStopData", "SendNormalFlyData"};
        for (int i = 0; i < flags.length; i++) {
            byte[] frame = controller(0x80, 0, 0, 0);
            frame[flags[i][0]] = (byte) flags[i][1];
            sendControlData(frame);
            // Sending the same set frame twice and then clearing it gives only one message, so
            // repeats and the falling edge are both silent.
            sendControlData(frame);
            sendControlData(controller(0x80, 0, 0, 0));
            assertEquals(List.of(expected[i]), logs());
            ShadowLog.reset();
        }
        // The 0x04 message depends on this static field: with it true the flag logs unlockDrone,
        // with it false lockDrone; it is set back to true so other tests see the state they
        // expect.
        NonInvasiveProtocolConvertHelper.isDroneAlreadyLock = false;
        sendControlData(controller(0x80, 0, 0x04, 0));
        NonInvasiveProtocolConvertHelper.isDroneAlreadyLock = true;
        assertEquals(List.of("lockDrone"), logs());
    }

    @Test
    public void framesOfAnotherLengthOrHeaderAreIgnored() {
        // Roll 0, byte 8 0x80 and byte 9 0x3F (the six flags 0x01 to 0x20) change eight things at
        // once compared with the centred frame.
        byte[] frame = controller(0x00, 0x80, 0x3F, 0);
        // Truncated to 12 bytes, the frame is ignored, and so is the full frame once byte 2 is
        // 0x0A.
        sendControlData(Arrays.copyOf(frame, 12));
        frame[2] = 0x0A;
        sendControlData(frame);
        assertEquals(0, logs().size());
        frame[2] = 0x09;
        sendControlData(frame);
        // 1 roll change + 1 byte-8 flag + 6 byte-9 flags = 8 messages.
        assertEquals(8, logs().size());
    }

    @Test
    public void followAndSurroundFramesAreDecoded() {
        byte[] follow = new byte[12];
        position(follow, 0x02, 0x08);
        sendControlData(follow);
        byte[] surround = new byte[16];
        position(surround, 0x03, 0x0C);
        surround[12] = 0x10;
        surround[13] = 0x31;
        surround[14] = (byte) 0xFF;
        sendControlData(surround);
        // Both frames log latitude before longitude, rescaled from the 10^7 integers; the surround
        // frame also logs its altitude and radius.
        assertEquals(List.of("lat:-33.9lng:116.5", "lat:-33.9lng:116.5altitude:27radius:49"), logs());
    }

    @Test
    public void waypointFramesStartOrExtendTheListThatTheSendBitLogs() {
        // A frame with byte 11 0xA0 starts a list, and the next one with 0x01 adds to it; byte 10
        // 0x02 in a controller frame then logs the list, here two entries.
        sendControlData(waypoint(0xA0, 0x02, 0x01));
        sendControlData(waypoint(0x01, 0, 0));
        sendControlData(controller(0x80, 0, 0, 0x02));
        sendControlData(controller(0x80, 0, 0, 0));
        // Byte 11 0x20 starts a new list, so the next send logs a single entry.
        sendControlData(waypoint(0x20, 0, 0));
        sendControlData(controller(0x80, 0, 0, 0x02));
        List<String> sent = logs().stream().filter(log -> log.startsWith("send")).collect(Collectors.toList());
        // The first waypoint frame is also logged like a surround frame, with an empty radius.
        assertEquals(List.of("sendWayPoints2---33.9--116.5--206", "sendWayPoints1---33.9--116.5--0"), sent);
        assertEquals("lat:-33.9lng:116.5altitude:206radius:", logs().get(0));
    }

    @Test
    public void bytesToIntLittleReadsFourBytesWithTheirSign() {
        assertEquals(0x04030201, bytesToIntLittle(new byte[]{9, 1, 2, 3, 4}, 1));
        // The top byte 0x80 keeps its sign, so the result is the most negative int and not a
        // positive value.
        assertEquals(Integer.MIN_VALUE, bytesToIntLittle(new byte[]{0, 0, 0, (byte) 0x80}, 0));
    }

    @Test
    public void serialReceiverMustDeclareOnSerialReceive() throws Exception {
        // The receiver is accepted even though onSerialReceive is private.
        NonInvasiveProtocolConvertHelper.setSerialReceiver(new Object() {
            private void onSerialReceive(Object data) {
            }
        });
        // An object without onSerialReceive(Object) is refused with NoSuchMethodException.
        assertThrows(NoSuchMethodException.class, () -> NonInvasiveProtocolConvertHelper.setSerialReceiver(new Object()));
        // Cleared so that the receiver does not stay set for later tests.
        NonInvasiveProtocolConvertHelper.setSerialReceiver(null);
    }

    @Test
    public void connectAndDisconnectAreLogged() {
        NonInvasiveProtocolConvertHelper.connect("127.0.0.1", 8888);
        NonInvasiveProtocolConvertHelper.disconnect();
        assertEquals(List.of("connect", "disconnect"), logs());
    }

    /**
     * roll goes to byte 3, and byte8, byte9 and byte10 go to the bytes they are named after; the
     * other sticks stay at 0x80.
     */
    private static byte[] controller(int roll, int byte8, int byte9, int byte10) {
        return new byte[]{0x68, 0x01, 0x09, (byte) roll, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0, (byte) byte8,
                (byte) byte9, (byte) byte10, 0, 0};
    }

    /** Header, then longitude 116.5 and latitude -33.9, little-endian and scaled by 10^7. */
    private static void position(byte[] frame, int type, int length) {
        frame[0] = 0x68;
        frame[1] = (byte) type;
        frame[2] = (byte) length;
        int[] values = {1165000000, -339000000};
        for (int i = 0; i < 8; i++) {
            // i from 0 to 3 writes the longitude and 4 to 7 the latitude, low byte first; the cast
            // keeps only the shifted value's low eight bits.
            frame[3 + i] = (byte) (values[i / 4] >> (8 * (i % 4)));
        }
    }

    private static byte[] waypoint(int byte11, int byte12, int byte13) {
        byte[] frame = new byte[16];
        position(frame, 0x04, 0x0C);
        frame[11] = (byte) byte11;
        frame[12] = (byte) byte12;
        frame[13] = (byte) byte13;
        return frame;
    }

    private static List<String> logs() {
        return ShadowLog.getLogsForTag("ProtocolConvertHelper").stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
