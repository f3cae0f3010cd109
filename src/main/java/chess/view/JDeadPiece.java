package chess.view;

import chess.model.Piece;
import chess.model.api.ChessboardObserver;
import chess.model.api.PieceColor;
import chess.model.api.PieceRole;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import misc.Util;

/**
 * Représenter les pièces mangées.
 */
public class JDeadPiece extends JPanel implements ChessboardObserver {

    /** Taille de la marge en pixels. */
    public static final int margin = 1;

    /**
     * Taille d'une icone en pixels.
     */
    public static final int iconSize = 22;

    /** Nombre de pièces mortes. */
    private Hashtable<PieceRole, Integer> deadPieceCount =
            new Hashtable<PieceRole, Integer>();

    /**
     * Couleur des pièces du panneau.
     */
    private PieceColor pColor;

    /**
     * Constructeur.
     * @param pColor Couleur des pièces du panneau.
     */
    public JDeadPiece(final PieceColor pColor) {
        // On ne définit pas un layout Manager particulier.
        super(null);

        // This replaces the null layout passed to super, so the panel is actually laid out with
        // BoxLayout along the x axis.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        setMinimumSize(new Dimension(iconSize, iconSize));
        setPreferredSize(new Dimension(iconSize, iconSize));

        this.pColor = pColor;
    }

    /**
     * Ajouter une pièce au panneau.
     * @param piece Piece prise.
     */
    private void increment(final Piece piece) {
        // Pièce d'une autre couleur, on ignore.
        if(piece.pColor != pColor) {
            return;
        }

        // On ajoute dans le panneau
        Integer oldVal = deadPieceCount.get(piece.role);
        // The first capture of a role starts its count at 1, since an absent key reads as null.
        deadPieceCount.put(piece.role, (oldVal == null) ? 1 : oldVal + 1);
        updatePieces();
    }

    /**
     * Enlever une pièce au panneau.
     * @param piece Piece prise.
     */
    private void decrement(Piece piece) {
        // Pièce d'une autre couleur, on ignore.
        if(piece.pColor != pColor) {
            // restorePiece only follows a takePiece of the same piece, so the count exists here. A
            // missing key would fail on unboxing the null.
            return;
        }

        // On enlève une fois dans le panneau
        deadPieceCount.put(piece.role, deadPieceCount.get(piece.role) - 1);
        updatePieces();
    }

    /**
     * Vider le panneau.
     */
    private void reset() {
        deadPieceCount.clear();
        updatePieces();
    }

    /**
     * Reconstruire l'affichage des pièces du panneau.
     */
    private void updatePieces() {
        removeAll();
        for(PieceRole role:PieceRole.values()) {
            try {
                // Roles never captured have no entry. Unboxing the null throws, and the catch
                // skips that role.
                int nbPieces = deadPieceCount.get(role);
                for(int i = 0; i < nbPieces; i++) {
                    add(new JLabel(deadPieceIcons.get(pColor + "" + role)));
                }
            }

            catch(Exception e) {
                // Aucune pièce de ce rôle
            }
        }
        // Requires the panel to already have a parent container, or this throws.
        getParent().validate();
    }

    // Icones des pièces mortes
    public static final Hashtable<String, ImageIcon> deadPieceIcons =
            createDeadPieceIcons();

    /**
     * Ouvrir la hashtable des images des pièces mortes (icones).
     * @return Hashtable d'images.
     */
    public static final Hashtable<String, ImageIcon> createDeadPieceIcons() {
        // Keys are the colour followed by the role, the same string updatePieces builds for
        // lookup.
        final Hashtable<String, ImageIcon> deadPieceIcons =
                new Hashtable<String, ImageIcon>();

        for(PieceColor color:PieceColor.values()) {
            for(PieceRole role:PieceRole.values()) {
                // Nouvelle icone
                BufferedImage draw =
                        new BufferedImage(iconSize, iconSize,
                                BufferedImage.TYPE_INT_ARGB);

                Graphics g = draw.getGraphics();

                // Image de la pièce
                ImageIcon icon =
                        Util.loadImageIcon("data/images/chess/Chess"
                                + Util.toCapital(color + "")
                                + Util.toCapital(role + "") + ".png");

                // The full source image is scaled into the icon, leaving a margin of one pixel on
                // each side, which gives 20 by 20 pixels inside 22.
                g.drawImage(icon.getImage(), margin, margin, iconSize
                        - 2 * margin, iconSize - 2 * margin, 0, 0,
                        icon.getIconWidth(), icon.getIconHeight(), null);

                deadPieceIcons.put(color + "" + role, new ImageIcon(draw));
            }
        }

        return deadPieceIcons;
    }

    ////////////////////////////////////////////////////////////////////////
    // Implantation de ChessboardObserver
    ////////////////////////////////////////////////////////////////////////

    @Override
    public void updateChess() {
        reset();
    }

    // Enlever une pièce
    @Override
    public void removePiece(final Piece piece) {}

    // Placer une pièce
    @Override
    public void addPiece(final Piece piece) {}

    // Déplacer une pièce
    @Override
    public void updatePieceSquare(final Piece piece) {}

    // Prendre une pièce
    @Override
    public void takePiece(final Piece takingPiece, final Piece takedPiece) {
        // On ajoute la pièce prise au panneau
        increment(takedPiece);
    }

    // Annuler la prise
    @Override
    public void restorePiece(final Piece takingPiece, final Piece takedPiece) {
        // On retire la pièce restaurée du panneau
        decrement(takedPiece);
    }

    // Transformer une pièce en une autre.
    @Override
    public void exchangePiece(final Piece oldPiece, final Piece newPiece) {}
}
