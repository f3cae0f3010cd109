package chess.view;

import chess.model.Chessboard;
import chess.model.Piece;
import chess.model.api.ChessException;
import chess.model.api.ChessboardInterface;
import chess.model.api.ChessboardObserver;
import chess.model.api.Square;
import chess.model.api.SquareFile;
import chess.model.exception.BadTurnChessException;
import chess.model.exception.CheckException;
import chess.model.exception.NoControlChessException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import misc.Bundle;
import misc.Config;
import misc.Log;
import misc.Util;

/**
 * Affichage de l'échiquier.
 */
public class JChessboard extends JPanel implements ActionListener, ChessboardObserver {

    /** Taille de la marge en pixels. */
    public static final int margin = 20;

    /** Taille d'une cellule de l'échiquier en pixels. */
    public static final int squareSize = 40;

    /**
     * Taille d'un côté de l'échiquier en pixels.
     */
    public static final int boardSize =
            squareSize * Chessboard.squaresNumber + 2 * margin;

    // Options

    // Numéroter les cellules
    private boolean numberedSquare;
    /**
     * Draws the file letters and rank numbers in the margin around the board. Like the other two
     * options, it is read from Config under its name plus "Checked" and defaults to true.
     */
    private boolean numberedBorder;

    // Colorier les cellules attaquées
    private boolean coloredSquare;

    // Names of menu entries
    public static final String NumberedSquare = "NumberedSquare";
    /**
     * The action command strings double as Config keys: actionPerformed stores each state under
     * the command plus "Checked", and the constructor reads it back under the same key.
     */
    public static final String NumberedBorder = "NumberedBorder";
    public static final String ColoredSquare = "ColoredSquare";

    /** Noms des options d'affichage */
    public static final List<String> tipActionsNames = Arrays
        .asList(NumberedSquare, NumberedBorder, ColoredSquare);

    // Options menu callback
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            AbstractButton button = (AbstractButton)e.getSource();
            String action = button.getActionCommand();

            // The state is read through reflection on a "getState" method, so the source must be a
            // button that has one. A plain check box without it throws NoSuchMethodException,
            // which is only logged, and the option then does not change.
            boolean showed = (Boolean)button.getClass()
                .getMethod("getState").invoke(button);

            // The state is written to Config before the action is matched, so an unknown command
            // is still saved but changes nothing on screen.
            Config.setBoolean(action+"Checked", showed);

            if(NumberedSquare.equals(action)) {
                numberedSquare = showed;
                // The numbering is drawn into the background image, so turning it on or off means
                // building a new background.
                setBackground();

            } else if(NumberedBorder.equals(action)) {
                numberedBorder = showed;
                setBackground();

            } else if(ColoredSquare.equals(action)) {
                // Only later setJSquareState calls see this flag. Squares already coloured keep
                // their state until unsetAllJSquareState runs.
                coloredSquare = showed;
            }
        }

        catch(NoSuchMethodException exception) {
            Log.keepLastException("JChessboard::actionPerformed", exception);
        }

        catch(InvocationTargetException exception) {
            Log.keepLastException("JChessboard::actionPerformed", exception);
        }

        catch(IllegalAccessException exception) {
            Log.keepLastException("JChessboard::actionPerformed", exception);
        }
    }

    /**
     * Tableau des cases graphiques, indexé par colonne et rangée. On s'en
     * sert pour un accès facile à une case en fonction de ses coordonnées.
     */
    public final JSquare[][] jSquares =
            new JSquare[Chessboard.squaresNumber][Chessboard.squaresNumber];

    /**
     * Liste des pièces graphiques.
     */
    public Vector<JPiece> allJPieces = new Vector<JPiece>();

    /**
     * Panneau contenant l'affichage de l'échiquier.
     */
    public JLayeredPane layeredPane = new JLayeredPane();

    /**
     * Référence à l'échiquier.
     */
    public final ChessboardInterface chessboard;

    /**
     * Permet de tracer.
     */
    public static final boolean trace = false;

    /**
     * Affichage de l'échiquier.
     * @param pChessboard  Chessboard a représenter.
     */
    public JChessboard(final ChessboardInterface pChessboard) {
        // Référence à l'échiquier
        chessboard = pChessboard;

        // Pour signaler à l'échiquier l'affichage
        chessboard.addChessboardObserver(this);

        // Numéroter les cases
        numberedSquare = Config.getBoolean(NumberedSquare+"Checked", true);

        // Numéroter les bords
        numberedBorder = Config.getBoolean(NumberedBorder+"Checked", true);

        // Colorier les cases attaquées
        coloredSquare = Config.getBoolean(ColoredSquare+"Checked", true);

        // Layer 0 holds the background, layer 1 the squares and layer 2 the pieces, so pieces are
        // drawn above squares and squares above the background.
        setBackground();

        final Dimension minSize = new Dimension(boardSize, boardSize);
        layeredPane.setMinimumSize(minSize);
        layeredPane.setPreferredSize(minSize);
        add(layeredPane);

        setBorder(BorderFactory
            .createTitledBorder(Bundle.getTitle("Chessboard")));
        // Registered so that updateBundle can retitle the border when the language changes.
        Bundle.addBundleObserver(this);

        final List<SquareFile> files = Arrays.asList(SquareFile.values());

        // Ajout des cellules graphiques
        for(SquareFile file:files) {
            for(int rank = 0; rank < Chessboard.squaresNumber; rank++) {
                // The array is indexed [file ordinal][rank], with rank 0 as the bottom row of the
                // model. The screen inversion happens only in the pixel conversions.
                jSquares[file.ordinal()][rank] =
                    new JSquare(pChessboard.getSquare(file, rank));
                layeredPane.add(jSquares[file.ordinal()][rank], new Integer(1));
            }
        }

        // Pieces are added after the squares, so every JPiece goes into layer 2 above an existing
        // square layer.
        addAllJPieces();
    }

    public void updateBundle() {
        try {
            ((TitledBorder)getBorder()).setTitle(Bundle.getTitle("Chessboard"));
            // Any failure here is swallowed, including a null Graphics before the panel is shown
            // or a border that is not a TitledBorder.
            Graphics g = getGraphics();
            paint(g);
            g.dispose();
        }

        catch(Exception e) {}
    }

    /**
     * Mettre à jour le fond de l'échiquier.
     */
    private void setBackground() {
        // Suppression du fond précédent
        for(Component component:layeredPane.getComponentsInLayer(0)) {
            // Layer 0 only ever holds the one background label, so this leaves at most one to
            // remove.
            layeredPane.remove(component);
        }

        // Nouveau fond
        JLabel background =
                new JLabel(createBackgroundImage(numberedBorder, numberedSquare));
        // The background covers the whole board, margins included, from the top left corner of the
        // layered pane.
        background.setBounds(0, 0, boardSize, boardSize);
        layeredPane.add(background, new Integer(0));
    }

    /**
     * Supprimer toutes les pièces graphiques.
     */
    private void removeAllJPieces() {
        // On vide le layeredPane
        for(JPiece jPiece:allJPieces) {
            // The JPiece's own mouse listeners are not removed. Only the layered pane drops the
            // component.
            layeredPane.remove(jPiece);
        }
        allJPieces.clear();
    }

    /**
     * Ajouter toutes les pièces graphiques.
     */
    private void addAllJPieces() {
        // On remet toutes les pièces sur l'échiquier
        for(Piece piece:chessboard.getAllPieces()) {
            addJPiece(new JPiece(piece));
        }
    }

    /**
     * Ajouter une pièce graphique.
     * @param jPiece Piece graphique à ajouter.
     */
    private void addJPiece(final JPiece jPiece) {
        allJPieces.add(jPiece);
        layeredPane.add(jPiece, new Integer(2));

        // The same adapter instance listens to presses, drags and releases, so lastMousePos is
        // shared across all pieces.
        jPiece.addMouseListener(ma);
        jPiece.addMouseMotionListener(ma);
    }

    /**
     * Supprimer une pièce graphique.
     * @param jpiece JPiece à supprimer.
     */
    private void removeJPiece(final JPiece jpiece) {
        allJPieces.remove(jpiece);
        layeredPane.remove(jpiece);
    }

    /**
     * Produire l'image de fond de l'échiquier.
     * @param borderNumber Indique si on numérote les bords.
     * @param squareNumber Indique si on affiche les coordonnées de chaque case.
     * @return Image de fond de l'échiquier.
     */
    private static ImageIcon createBackgroundImage(final boolean borderNumber,
            final boolean squareNumber) {
        // Dimensions are boardSize in both directions, so the margins are part of the image.
        BufferedImage draw =
                new BufferedImage(boardSize, boardSize,
                        java.awt.image.BufferedImage.TYPE_INT_ARGB);

        Graphics g = draw.getGraphics();

        final FontMetrics metrics = g.getFontMetrics();
        final int ascent = metrics.getAscent();

        // Bords
        if(borderNumber) {
            g.setColor(Color.blue);

            // Nombres verticaux
            for(int rank = 0; rank < Chessboard.squaresNumber; rank++) {
                String numberTag = "" + (rank + 1);
                int width = metrics.stringWidth(numberTag);
                // The number is centred in the left margin. Rank 0 is drawn in the bottom row: its
                // baseline is margin + 7 * 40 + 40 - (40 - ascent) / 2.
                g.drawString(numberTag, (margin - width) / 2, margin
                        + (Chessboard.squaresNumber - 1 - rank) * squareSize
                        + squareSize - (squareSize - ascent) / 2);
            }
        }

        // Cases et lettres horizontales
        final List<SquareFile> files = Arrays.asList(SquareFile.values());
        for(SquareFile file:files) {
            // Lettres horizontales
            if(borderNumber) {
                g.setColor(Color.blue);
                String letterTag = file.toString();
                int width = metrics.stringWidth(letterTag);
                // The letter is centred in the bottom margin, under its file. Its baseline sits
                // (margin - ascent) / 2 above the bottom edge of the image.
                g.drawString(letterTag,
                        margin + file.ordinal() * squareSize
                                + (squareSize - width) / 2, boardSize
                                - (margin - ascent) / 2);
            }

            // Cases
            for(int rank = 0; rank < Chessboard.squaresNumber; rank++) {
                // Case
                g.setColor(((file.ordinal() + rank) % 2 != 0) ? Color.white
                        : Color.gray);
                // Rank 0 maps to the bottom row. A square whose file ordinal plus rank is even is
                // gray, so A1 (0 + 0) is dark.
                g.fillRect(margin + file.ordinal() * squareSize, margin
                        + (Chessboard.squaresNumber - 1 - rank) * squareSize,
                        squareSize, squareSize);

                // Coordonnées
                g.setColor(((file.ordinal() + rank) % 2 != 0) ? Color.lightGray
                        : Color.darkGray);
                // The square's colour is set before this check even when no label is drawn.
                if(squareNumber) {
                    String squareTag = (new Square(file, rank)).toString();
                    int width = metrics.stringWidth(squareTag);
                    g.drawString(
                            squareTag,
                            margin + file.ordinal() * squareSize
                                    + (squareSize - width) / 2,
                            margin + (Chessboard.squaresNumber - rank)
                                    * squareSize - (squareSize - ascent) / 2);
                }
            }
        }

        g.dispose();

        return new ImageIcon(draw);
    }

    /**
     * Lancement d'une boite de dialogue contenant le message de l'exception.
     * Si il s'agit d'une CheckException, marquer les pièces menaçantes.
     * @param e Exception.
     */
    public void showException(final ChessException e) {
        if(e instanceof CheckException) {
            CheckException e2 = (CheckException)e;

            // On dessine l'affaire :
            for(Piece piece:e2.checkPieces) {
                // Does nothing unless coloredSquare is set, so with that option off the
                // threatening pieces are not highlighted.
                setJSquareState(piece.getSquare(), JSquare.JSquareState.MENACE);
            }

            JOptionPane.showMessageDialog(this, MessageFormat.format(Bundle
                .getException("CantMoveCheck"), e2.checkPieces), Bundle
                .getTitle("BadMove"), JOptionPane.ERROR_MESSAGE);

            // The dialog is modal, so the highlight stays visible until it is closed. Clearing
            // then resets every square, not only those marked here.
            unsetAllJSquareState();

        } else if(e instanceof BadTurnChessException) {
            BadTurnChessException e2 = (BadTurnChessException)e;

            JOptionPane.showMessageDialog(this, MessageFormat.format(Bundle
                .getException("TurnOf"),
                Bundle.getLabel(Util.toCapital(e2.pColor + ""))), Bundle
                .getTitle("BadMove"), JOptionPane.ERROR_MESSAGE);

        } else if(e instanceof NoControlChessException) {
            NoControlChessException e2 = (NoControlChessException)e;

            JOptionPane.showMessageDialog(this, MessageFormat.format(Bundle
                .getException("NoControlOf"),
                Bundle.getLabel(Util.toCapital(e2.pColor + ""))), Bundle
                .getTitle("BadMove"), JOptionPane.ERROR_MESSAGE);

        } else if(e instanceof ChessException) {
            // The parameter is a ChessException, so this branch catches every remaining subtype
            // and the final else cannot be reached.
            JOptionPane.showMessageDialog(this, e.getMessage(), Bundle
                .getTitle("BadMove"), JOptionPane.ERROR_MESSAGE);

        } else {
            JOptionPane.showMessageDialog(this, MessageFormat.format(Bundle
                .getException("Unexpected"), e.getMessage()), Bundle
                .getTitle("BadMove"), JOptionPane.ERROR_MESSAGE);
        }
    }

    ////////////////////////////////////////////////////////////////////
    // Conversions de position entre échiquier et affichage.
    // /!\ Les rangées sont inversées à l'écran.
    ////////////////////////////////////////////////////////////////////

    /**
     * Conversion de position X en pixels pour sa colonne sur l'échiquier.
     * @param pos Position en X.
     * @return Colonne correspondante.
     */
    public static SquareFile pixel2file(final int pos) {
        // (pos - Margin) / Square_Size
        return SquareFile.getFile(Math
            .max(Math.min((pos - margin) / squareSize, Chessboard.squaresNumber - 1),
                0));
    }

    /**
     * Conversion d'une colonne sur l'échiquier en position en pixel pour
     * X de la case.
     * @param file colonne de la case (A à H).
     * @return position en X.
     */
    public static int file2pixel(final SquareFile file) {
        // Margin + Square_Size * indice de colonne
        return margin + squareSize * file.ordinal();
    }

    /**
     * Conversion de position Y en pixels pour sa rangée sur l'échiquier.
     * @param pos position en Y.
     * @return Rangée correspondante.
     */
    public static int pixel2rank(final int pos) {
        // Ranks reuse the file conversion read in reverse, since y grows downward. Example: y = 20
        // gives index 0, which becomes rank 7, the top row.
        return SquareFile.values().length - 1 - pixel2file(pos).ordinal();
    }

    /**
     * Conversion d'une rangée sur l'échiquier en position en pixel pour
     * Y de la case.
     * @param rank rangée de la case.
     * @return position en Y.
     */
    public static int rank2pixel(final int rank) {
        // Même calcul que pour une colonne, sur la colonne opposée
        return file2pixel(SquareFile.getFile(rank).opposite());
    }

    /**
     * Changer l'état d'une case de l'échiquier. Note :
     * L'option d'affichage coloredSquare doit être cochée.
     * @param square Position de la case.
     * @param newState Nouvel état de la case.
     */
    public void setJSquareState(Square square, JSquare.JSquareState newState) {
        if(coloredSquare) {
            // The square's rank must lie between 0 and squaresNumber - 1, or the array index
            // fails.
            jSquares[square.file.ordinal()][square.rank].setState(newState);
        }
    }

    /**
     * Annuler toutes les couleurs des cases de l'échiquier.
     */
    public void unsetAllJSquareState() {
        for(int i = 0; i < Chessboard.squaresNumber; i++) {
            for(int j = 0; j < Chessboard.squaresNumber; j++) {
                jSquares[i][j].setState(JSquare.JSquareState.NONE);
            }
        }
    }

    /**
     * Recherche une pièce graphique associée à pPiece.
     * @param pPiece Pièce recherchée.
     * @return JPiece associé à pPiece dans l'échiquier graphique.
     */
    public JPiece findJPiece(final Piece pPiece) {
        for(JPiece jPiece:allJPieces) {
            // Identity is checked first. equals then allows a different but equal Piece instance
            // to match. Returns null when nothing matches, which callers such as removePiece and
            // updatePieceSquare do not check.
            if(jPiece.piece == pPiece || jPiece.piece.equals(pPiece)) {
                return jPiece;
            }
        }
        return null;
    }

    ////////////////////////////////////////////////////////////////////////
    // Pièces
    ////////////////////////////////////////////////////////////////////////

    /**
     * MouseAdapter sur les JPieces
     */
    private MouseAdapter ma = new MouseAdapter() {
        // Holds the press point in the piece's own coordinates. It stays valid while dragging
        // because the piece moves together with the pointer.
        Point lastMousePos = new Point();

        // On commence à tirer la pièce
        @Override
        public void mousePressed(final MouseEvent e) {
            // On garde la position de la souris pour calculer son déplacement
            lastMousePos = e.getPoint();

            // Demander l'affichage des propositions de déplacement
            JPiece jPiece = (JPiece)e.getSource();
            // Lets listeners show the possible moves as soon as the piece is grabbed.
            broadcastSetSelection(jPiece.piece);
        }

        // On tire la pièce.
        @Override
        public void mouseDragged(final MouseEvent e) {
            // On déplace la pièce en suivant le déplacement de la souris
            Point newMousePos = e.getPoint();
            JPiece jPiece = (JPiece)e.getSource();
            final Point lastPiecePos = jPiece.getLocation();
            // Moves the piece by the pointer delta in its own coordinates. Because the piece
            // follows the pointer, the next event again gives a position relative to the piece.
            jPiece.setLocation(lastPiecePos.x
                    + (newMousePos.x - lastMousePos.x), lastPiecePos.y
                    + (newMousePos.y - lastMousePos.y));
        }

        // On arrête de tirer la pièce.
        @Override
        public void mouseReleased(final MouseEvent e) {
            JPiece jPiece = (JPiece)e.getSource();

            try {
                // Case sous le centre de la pièce
                final Point lastPiecePos = jPiece.getLocation();
                // The drop square is taken from the piece's centre, so a drop that only partly
                // overlaps a square still counts.
                Square square =
                        new Square(pixel2file(lastPiecePos.x + jPiece.dim.width
                                / 2), pixel2rank(lastPiecePos.y
                                + jPiece.dim.height / 2));

                // Essayer
                jPiece.setInSquare(square);
                // The piece is placed on the target square before listeners are asked. If any step
                // throws, the catch puts it back on its start square and clears the selection.
                broadcastCanMove(jPiece.piece, square);

            } catch(Exception e2) {
                // On remet la pièce graphique à l'endroit de départ.
                jPiece.resetSquare();

                // Annuler la demande d'affichage des propositions de
                // déplacement
                broadcastSetSelection(null);
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////
    // Implantation de ChessboardObserver
    ////////////////////////////////////////////////////////////////////////

    @Override
    public void updateChess() {
        // Rebuilds every graphic piece from the model after a global change such as a new game.
        removeAllJPieces();
        addAllJPieces();
    }

    // Placer une pièce
    @Override
    public void addPiece(final Piece piece) {
        if(findJPiece(piece) != null) {
            // Stops two JPieces from being linked to the same model piece.
            throw new IllegalArgumentException(MessageFormat.format(Bundle
                .getException("AlreadyLinked"), piece));
        }

        addJPiece(new JPiece(piece));
    }

    // Enlever une pièce
    @Override
    public void removePiece(final Piece piece) {
        removeJPiece(findJPiece(piece));
    }

    // Déplacer une pièce
    @Override
    public void updatePieceSquare(final Piece piece) {
        findJPiece(piece).setInSquare(piece.getSquare());
    }

    // Prendre une pièce
    @Override
    public void takePiece(final Piece takingPiece, final Piece takedPiece) {
        updatePieceSquare(takingPiece);
        // The taker is moved first, then the captured piece is removed. findJPiece can match on
        // equals, so the order matters when the two pieces could match each other.
        removePiece(takedPiece);
    }

    // Annuler la prise
    @Override
    public void restorePiece(final Piece takingPiece, final Piece takedPiece) {
        // Undoing a capture reverses takePiece: the captured piece comes back first, then the
        // taker returns to its own square.
        addPiece(takedPiece);
        updatePieceSquare(takingPiece);
    }

    // Transformer une pièce en une autre.
    @Override
    public void exchangePiece(final Piece oldPiece, final Piece newPiece) {
        // The old piece is removed before the new one is added, so addPiece does not reject the
        // new piece because it equals the old one.
        removePiece(oldPiece);
        addPiece(newPiece);
    }

    ////////////////////////////////////////////////////////////////////////
    // Management des JChessboardListeners avec un broadcast.
    ////////////////////////////////////////////////////////////////////////

    Vector<JChessboardListener> jChessboardListeners = new Vector<>();

    public void addJChessboardListener(
            final JChessboardListener jChessboardListener) {
        jChessboardListeners.add(jChessboardListener);
    }

    public void removeJChessboardListener(
            final JChessboardListener jChessboardListener) {
        jChessboardListeners.remove(jChessboardListener);
    }

    public void broadcastSetSelection(final Piece piece) {
        // Listeners run in the order they were added. A listener that throws during a drop sends
        // mouseReleased into its reset path.
        for(JChessboardListener jChessboardListener:jChessboardListeners) {
            jChessboardListener.setSelection(piece);
        }
    }

    public void broadcastCanMove(final Piece piece, final Square square) {
        for(JChessboardListener jChessboardListener:jChessboardListeners) {
            jChessboardListener.canMove(piece, square);
        }
    }
}
