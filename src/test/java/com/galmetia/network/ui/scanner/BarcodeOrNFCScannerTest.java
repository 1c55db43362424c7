/*
 * Starts BarcodeOrNFCScanner with a type extra and checks which scanner fragment it shows and the
 * result it finishes with. NFC input goes in through newIntent as an NDEF_DISCOVERED intent
 * carrying a mock Tag built from a Bundle of NDEF extras. Barcode input goes in by calling the
 * barcode fragment's handleResult with a ZXing Result directly. Outcomes are read from the shadow
 * activity: RESULT_OK with a battery_serial_number extra, or RESULT_CANCELED, plus whether the
 * activity is finishing.
 */
package com.galmetia.network.ui.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.base.common.ui.scanner.BarcodeScannerFragment;
import app.base.common.ui.scanner.NfcScannerFragment;

import com.aihuanhuan.network.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The scanner the web bridge starts: 1408 reads a battery tag over NFC, 1409 a barcode. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeOrNFCScannerTest {

    /**
     * setup() takes the activity through create, start and resume, so the fragment chosen for the
     * type is attached by the time this returns.
     */
    private static ActivityController<BarcodeOrNFCScanner> start(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarcodeOrNFCScanner.class)
                .putExtra("key_extra_type", type);
        return Robolectric.buildActivity(BarcodeOrNFCScanner.class, intent).setup();
    }

    private static Fragment shown(BarcodeOrNFCScanner scanner) {
        // The scanner places its fragment in the activity's content container.
        return scanner.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The NFC hardware's stand-in: a tag holding one NDEF message, as the reader would pass it. */
    private static Tag ndefTag(NdefMessage message) {
        // The NDEF technology's extras, keyed as the platform's Ndef class reads them back; the
        // cached message is what the scanner parses.
        Bundle ndef = new Bundle();
        ndef.putParcelable("ndefmsg", message);
        ndef.putInt("ndefmaxlength", 137);
        ndef.putInt("ndefcardstate", 1);
        ndef.putInt("ndeftype", 2);
        // The four bytes are the tag id; the technology list and the extras array line up index by
        // index.
        return Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {6 /* NDEF */}, new Bundle[] {ndef}, 0L);
    }

    private static Intent tagIntent(Tag tag) {
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    @Test
    public void scannedNdefTextGivesTheSerialNumber() {
        ActivityController<BarcodeOrNFCScanner> controller = start(1408);
        assertTrue(shown(controller.get()) instanceof NfcScannerFragment);

        // a five-letter language code: its length needs the status byte's full 0x3F mask
        NdefRecord text = NdefRecord.createTextRecord("en-US", "GNB0123456789XYZ");
        // newIntent hands the tag to the already-running scanner through onNewIntent.
        controller.newIntent(tagIntent(ndefTag(new NdefMessage(text))));

        ShadowActivity scanner = shadowOf(controller.get());
        assertEquals(Activity.RESULT_OK, scanner.getResultCode());
        // The expected serial is the first twelve characters of the sixteen-character text, so the
        // trailing 9XYZ is dropped.
        assertEquals("GNB012345678", scanner.getResultIntent().getStringExtra("battery_serial_number"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void shortTagTextCancels() {
        ActivityController<BarcodeOrNFCScanner> controller = start(1408);
        // Five characters are too few for a serial, so the scanner cancels rather than returning
        // part of one.
        NdefRecord text = NdefRecord.createTextRecord("en", "GNB01");
        controller.newIntent(tagIntent(ndefTag(new NdefMessage(text))));

        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void barcodeFrameGivesTheSerialNumberAndTagsAreIgnored() {
        ActivityController<BarcodeOrNFCScanner> controller = start(1409);
        Fragment fragment = shown(controller.get());
        assertTrue(fragment instanceof BarcodeScannerFragment);

        // In barcode mode the tag intent must be ignored, leaving the activity open.
        controller.newIntent(tagIntent(ndefTag(new NdefMessage(NdefRecord.createTextRecord("en", "GNB0123456789")))));
        assertTrue(!controller.get().isFinishing());

        // the camera's stand-in: one decoded frame
        ((BarcodeScannerFragment) fragment).handleResult(new Result("GNB0123456789", null, null, BarcodeFormat.CODE_128));
        ShadowActivity scanner = shadowOf(controller.get());
        assertEquals(Activity.RESULT_OK, scanner.getResultCode());
        // The barcode's full thirteen characters come back unchanged, unlike the twelve kept from
        // tag text.
        assertEquals("GNB0123456789", scanner.getResultIntent().getStringExtra("battery_serial_number"));
    }

    @Test
    public void barcodeCancelClosesWithoutAResult() {
        ActivityController<BarcodeOrNFCScanner> controller = start(1409);
        // The cancel control is found through the activity; pressing it finishes with
        // RESULT_CANCELED and no result data is checked.
        controller.get().findViewById(R.id.cancel_scan).performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        assertTrue(controller.get().isFinishing());
    }
}
