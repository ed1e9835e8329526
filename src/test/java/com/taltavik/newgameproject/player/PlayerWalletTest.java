/*
 * Checks PlayerWallet's static balances against a fresh preferences file for each test. Before
 * each test, Storage.preferences is pointed at a temporary path with no file behind it, and the
 * wallet is loaded, so it starts from its starting balances; after each test the preferences are
 * cleared and the file is deleted. The tests cover the starting balances, the floor at zero, the
 * limit of canAfford, a reset read back from disk, and the mapping of shop names.
 */
package com.taltavik.newgameproject.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.taltavik.platform.Storage;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PlayerWalletTest {
    private File file;

    @Before
    public void freshProfile() throws Exception {
        // createTempFile and then delete leave a unique path with no file behind it, so the
        // preferences open empty.
        file = File.createTempFile("wallet", ".xml");
        file.delete();
        Storage.preferences = new Lwjgl3Preferences(new FileHandle(file));
        // Load runs only after the preferences are set, because the wallet reads its balances from
        // Storage.preferences.
        PlayerWallet.load();
    }

    @After
    public void forget() {
        Storage.preferences = null;
        file.delete();
    }

    @Test
    public void newProfileHoldsTheStartingBalances() {
        assertEquals(3000, PlayerWallet.getBalance(PlayerWallet.REGULAR), 0);
        assertEquals(3, PlayerWallet.getBalance(PlayerWallet.PREMIUM), 0);
    }

    @Test
    public void coinsNeverGoBelowZero() {
        // Trace: 3000 - 5000 would give -2000, and the wallet holds it at 0.
        PlayerWallet.addCurrency(-5000, PlayerWallet.REGULAR);
        assertEquals(0, PlayerWallet.getBalance(PlayerWallet.REGULAR), 0);
    }

    @Test
    public void affordsExactlyWhatItHolds() {
        assertTrue(PlayerWallet.canAfford(3000, PlayerWallet.REGULAR));
        assertFalse(PlayerWallet.canAfford(3001, PlayerWallet.REGULAR));
        // Premium starts at 3, so 4 is one more than it holds.
        assertFalse(PlayerWallet.canAfford(4, PlayerWallet.PREMIUM));
    }

    @Test
    public void resetGoesBackToTheStartingBalances() {
        PlayerWallet.addCurrency(99, PlayerWallet.REGULAR);
        PlayerWallet.addCurrency(7, PlayerWallet.PREMIUM);
        PlayerWallet.reset();
        // A new preferences object reads the file again, so the balances come from what is on disk
        // and not from the wallet's fields.
        Storage.preferences = new Lwjgl3Preferences(new FileHandle(file));
        PlayerWallet.load();
        assertEquals(3000, PlayerWallet.getBalance(PlayerWallet.REGULAR), 0);
        assertEquals(3, PlayerWallet.getBalance(PlayerWallet.PREMIUM), 0);
    }

    @Test
    public void shopCurrencyNamesMapToTheirTypes() {
        assertEquals(PlayerWallet.PREMIUM, PlayerWallet.getCurrencyType("PremiumCurrency"));
        assertEquals(PlayerWallet.REGULAR, PlayerWallet.getCurrencyType("RegularCurrency"));
    }
}
