/*
 * Keeps a per-card reward score that persists across runs by Java serialization of the map into a
 * file named map in the app's private data directory. The single instance loads the file, divides
 * every score by 1.3 so older rewards fade, and then adds time-on-screen and interaction rewards
 * in memory. Nothing reaches disk until saveRewards runs, which also starts a new interaction
 * session.
 */
package sms;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class CardRewardStore {
    private static CardRewardStore instance;
    private Map<Integer, Double> rewards;
    private ArrayList<Integer> interactedCards;
    private ArrayList<Integer> pendingCards;
    private Context context;
    /**
     * Guards only the creation of the singleton in getInstance; the reward methods take no lock.
     */
    private static ReentrantLock lock = new ReentrantLock();

    private CardRewardStore(Context context) {
        rewards = new HashMap<>();
        interactedCards = new ArrayList<>();
        pendingCards = new ArrayList<>();
        this.context = context;

        File file = new File(this.context.getDir("data", Context.MODE_PRIVATE), "map");

        // A missing or unreadable file is caught and leaves rewards as the empty map created
        // above.
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(file));
            rewards = (Map<Integer, Double>) objectInputStream.readObject();
            objectInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        decayRewards();
    }

    private void decayRewards() {
        for (Map.Entry<Integer, Double> entry : rewards.entrySet()) {
            // Example: a stored 2.6 becomes 2.0. Because getInstance builds the store once per
            // process, this decay happens once per load.
            entry.setValue(entry.getValue() / 1.3);
        }
    }

    /**
     * The Context from the first call is kept for the file path; Contexts passed on later calls
     * are ignored.
     */
    public static CardRewardStore getInstance(Context context) {
        lock.lock();
        if (instance == null) {
            instance = new CardRewardStore(context);
        }
        lock.unlock();
        return instance;
    }

    /**
     * Adds a reward scaled from -0.2 to 0.6 by the time on screen, capped at 5000 ms.
     */
    public final void reportTimeOnScreen(int card, long timeOnPage) {
        double mt = 0.8;
        double bt = -0.2;
        double mr = Math.abs(bt) + mt;
        double peak = 5000;
        // mr is 1.0, so the reward rises linearly from -0.2 at 0 ms. For example, 2500 ms gives
        // 2500 / 5000 * 1.0 - 0.2 = 0.3, and 5000 ms or more gives 0.8.
        double timeReward = (double) Math.min(peak, timeOnPage) / peak * mr + bt;

        Logger.d("CardsAI", "reportTimeOnScreen: " + card + " get a reward of " + timeReward);

        double previousReward = 0;

        if (rewards.containsKey(card)) {
            previousReward = rewards.get(card);
        }

        if (!rewards.containsKey(card)) {
            Logger.d("CardsAI", "report card shown " + card);
        }

        double newReward = previousReward + timeReward;
        rewards.put(card, newReward);
    }

    public final void reportInteraction(int card) {
        // Each card earns the 2.0 bonus at most once until saveRewards clears interactedCards.
        if (interactedCards.contains(card)) {
            Logger.d("CardsAI", "reportInteraction: Already intercated in current session.");
        } else {
            interactedCards.add(card);
            Logger.d("CardsAI", "reportInteraction: Interaction recorded " + card);
            double interactionReward = 2.0;
            if (!rewards.containsKey(card)) {
                rewards.put(card, interactionReward);
            } else {
                rewards.put(card, rewards.get(card) + interactionReward);
            }
        }
    }

    public final void saveRewards() {
        interactedCards.clear(); // Clear away interactions of last session

        File file = new File(context.getDir("data", Context.MODE_PRIVATE), "map");

        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
            objectOutputStream.writeObject(rewards);
            objectOutputStream.flush();
            objectOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
