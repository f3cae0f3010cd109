package chess.view;

import chess.model.api.GameSliderListener;
import chess.model.api.GameSliderObserver;
import chess.model.api.PieceColor;
import chess.model.api.Player;
import chess.model.api.Ply;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JToolBar;

import misc.HelpManager;
import misc.Log;
import misc.ToolBarManager;
import misc.Util;

import network.ProtocolManager;

/**
 * Présenter et mettre à jour la toolBar du panneau JGameManager.
 * Il s'agit d'observer la coulisse, d'agir sur la coulisse et de
 * dupliquer les actions du menu.
 */
public class JGameManagerToolBar implements ActionListener, GameSliderObserver {

    /** Orientation des toolBar du JGameManagerToolBar dans la fenêtre. */
    public static String defaultCardinalPoint = "North";

    // Noms des composants en la toolBar. C'est ce nom qui est stocké dans
    // le champ actionCommand.
    public static final String moveToCmd = "MoveTo";

    /** Liste des actions des composants. */
    public static final List<String> actionsNames =
            Arrays.asList(moveToCmd);

    /**
     * Hashtable of methods indexed by their names
     */
    public final static Hashtable<String, Method> actionsMethod =
            Util.collectMethod(JGameManagerToolBar.class,
                    new List[] {actionsNames});

    /** Références aux gestionnaires. */
    GameManager gameManager;
    /**
     * Can be null. The constructor then skips the protocol buttons and their activation.
     */
    ProtocolManager protocolManager;
    GameSliderListener gameSliderListener;

    // ComboBox

    // Sélection du coup.
    JComboBox<Integer> movesJComboBox;

    // Button

    // Annule la partie en cours.
    JButton looseButton;

    // JPly

    JPly jPly;

    // ActionPerformed

    @Override
    public void actionPerformed(final ActionEvent e) {
        try {
            Object source = e.getSource();
            if(source instanceof JComboBox<?>) {
                actionsMethod.get(((JComboBox<?>)source)
                    .getActionCommand()).invoke(this);
            } else {
                actionsMethod.get(((AbstractButton)source)
                    .getActionCommand()).invoke(this);
            }

        } catch(InvocationTargetException exception) {
            Log.keepLastException("JGameManagerToolBar::actionPerformed", exception);
        } catch(IllegalAccessException exception) {
            Log.keepLastException("JGameManagerToolBar::actionPerformed", exception);
        }
    }

    /**
     * Initialisation des boutons ...
     */
    public JGameManagerToolBar(final GameManager pGameManager,
            final ProtocolManager pProtocolManager, final HelpManager helpManager,
            final ToolBarManager toolBarManager,
            final Player pHumanPlayer, 
            final GameSliderListener pGameSliderListener) {

        // Initialisation
        movesJComboBox =
            new JComboBox<Integer>(Arrays
                .asList(new Integer[] {1})
                .toArray(new Integer[0]));

        looseButton = new JButton(Util.loadActionIcon("Stop"));

        this.gameManager = pGameManager;
        this.protocolManager = pProtocolManager;
        this.gameSliderListener = pGameSliderListener;

        // Initialisation des toolBar

        JToolBar gameToolBar =
                toolBarManager.newJToolBar("Game", defaultCardinalPoint);
        JToolBar protocolToolBar =
            toolBarManager.newJToolBar("Protocol", defaultCardinalPoint);
        JToolBar helpToolBar =
            toolBarManager.newJToolBar("Help", defaultCardinalPoint);

        ////////////////////////////////////////////////////////////////////
        // On se met à l'écoute du gameSlider
        ////////////////////////////////////////////////////////////////////
        pGameManager.getGameSlider().addGameSliderObserver(this);

        ////////////////////////////////////////////////////////////////////
        // Remplir la toolBar Game
        ////////////////////////////////////////////////////////////////////

        // Ajout des menus de la partie
        Util.addIconButton(GameManager.actionsNames, pGameManager, gameToolBar);

        // Références d'un coup
        gameToolBar.add(movesJComboBox);
        // The action command is the key into actionsMethod, which maps it to actionMoveTo.
        movesJComboBox.setActionCommand(moveToCmd);

        jPly = new JPly(pHumanPlayer);
        jPly.setAlignmentX(0.5f);
        gameToolBar.add(jPly);

        ////////////////////////////////////////////////////////////////////
        // Remplir la toolBar Protocol
        ////////////////////////////////////////////////////////////////////

        if(pProtocolManager != null) {
            // Ajout des menus du protocole
            Util.addIconButton(ProtocolManager.actionsNames, pProtocolManager,
                protocolToolBar);
        }

        // Ajout de l'accès à l'aide
        if(helpManager != null) {
            // With helpManager null, only the ToolBarManager buttons are added to this toolbar.
            helpManager.addIconButtons(new Container [] {helpToolBar});
        }

        // toolBarManager is used without a null check, so a null here throws.
        toolBarManager.addIconButtons(new Container [] {helpToolBar});

        ////////////////////////////////////////////////////////////////////
        // Mise en forme de la combo box des coups
        ////////////////////////////////////////////////////////////////////

        // Centrer l'affichage
        movesJComboBox.setAlignmentX(0.5f);
        // Keeps the combo box from stretching to fill the whole toolbar.
        movesJComboBox.setMaximumSize(new Dimension(200, 40));
        movesJComboBox.addActionListener(this);

        ////////////////////////////////////////////////////////////////////
        // Mise à jour des boutons actifs
        ////////////////////////////////////////////////////////////////////

        Hashtable<String, AbstractButton> buttons =
                new Hashtable<String, AbstractButton>();
        Util.collectButtons(buttons, gameToolBar);
        Util.collectButtons(buttons, protocolToolBar);
        Util.collectButtons(buttons, helpToolBar);

        // Mise à jour des boutons actifs
        pGameManager.addActiveButtons(buttons);
        if(pProtocolManager != null) {
            pProtocolManager.addActiveButtons(buttons);
        }
        toolBarManager.addActiveButtons(buttons);
    }

    ////////////////////////////////////////////////////////////////////////
    // Mise à jour de l'affichage
    // actions du gameSlider
    ////////////////////////////////////////////////////////////////////////
    PieceColor currentPColor = PieceColor.WHITE;

    // GameSliderObserver
    @Override
    public void gameSliderUpdate(int currentPly, int maxPlies,
        PieceColor currentPColor, Ply ply) {
        // Mettre à jour la couleur
        this.currentPColor = currentPColor;

        // Mettre à jour le ply
        jPly.setPColor(currentPColor);
        // The listener is taken off next, so changing the items and selection does not call
        // actionMoveTo and trigger a new askGoPly.
        jPly.setPly(ply);

        // Mise à jour du movesJComboBox
        movesJComboBox.removeActionListener(this);
        // One entry per move number, with two plies per move. The loop adds 1 to size - 1.
        // Example: maxPlies 5 gives size 4 and the entries 1, 2, 3.
        final int size = maxPlies/2 + 2;
        if(size != movesJComboBox.getItemCount()) {
            movesJComboBox.removeAllItems();
            for(int i = 1; i < size; i++) {
                movesJComboBox.addItem(i);
            }
        }
        // The selected index is the move number, counted from zero, that holds the current ply.
        if(currentPly / 2 != movesJComboBox.getSelectedIndex()) {
            movesJComboBox.setSelectedIndex(currentPly / 2);
        }
        movesJComboBox.addActionListener(this);
    }

    // Actions sur la toolBar
    public void actionMoveTo() {
        // Index dans la combo box
        int plyIdx = movesJComboBox.getSelectedIndex() * 2;
        // Si sélection vide (dans removeAll)
        if(plyIdx < 0) {
            return;
        }

        // l'index dans la combo box des noirs est impair
        if(currentPColor != PieceColor.WHITE) {
            // Black's ply for a move is the odd one, after White's even ply in the same move. The
            // colour used is the one from the last slider update.
            plyIdx++;
        }

        // Transmettre cette demande au gameSlider
        gameSliderListener.askGoPly(plyIdx);
    }
}
