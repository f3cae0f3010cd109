/*
 * A Swing label stands for one board square, placed from the board's file and rank pixel mapping,
 * and shows a translucent coloured overlay for its highlight state. Each state picks its colour by
 * ordinal from colorStates, and one shared table holds an icon per state, which setState swaps in
 * as it records the state.
 */
package chess.view;

import chess.model.api.Square;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class JSquare extends JLabel {

    public enum JSquareState {
        NONE, CLICKED, PLY, TAKE, MENACE
    };
 
    /**
     * Indexed by JSquareState ordinal, so its order and length must follow the enum; NONE has null
     * and gets a fully transparent image.
     */
    public static final java.awt.Color[] colorStates  = {
        null, java.awt.Color.blue, java.awt.Color.green, java.awt.Color.red, java.awt.Color.magenta
    };

    /**
     * Icons are built once at class load with the board's square side, matching the bounds set
     * in the constructor.
     */
    public static final java.util.Hashtable<JSquareState, ImageIcon> squareIcons = createSquareIcons(JChessboard.squareSize);
    
    private final Square square;
 
    private JSquareState jSquareState;

   public JSquare(Square square) {
        super();
        this.square = square;
        this.jSquareState = JSquareState.NONE;
        // Bounds are absolute pixels, so the parent container must lay squares out without a
        // layout manager to keep them.
        this.setBounds(JChessboard.file2pixel(square.file), JChessboard.rank2pixel(square.rank), JChessboard.squareSize, JChessboard.squareSize); 
    }

    public Square getSquare() {
        return square;
    }
    
    public JSquareState getJSquareState() {
        return this.jSquareState;
    }
    
    public void setState(JSquareState jSquareState) {
        this.jSquareState = jSquareState;
        // If a state has no entry in the table, the lookup gives null and the label shows no icon.
        setIcon(squareIcons.get(jSquareState));
    }

    public static final java.util.Hashtable<JSquareState,ImageIcon> createSquareIcons(int squareSize) {
        // Fills are drawn at 15% opacity over a transparent ARGB image, giving a faint tint.
        AlphaComposite transparant = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.15f);
        java.util.Hashtable<JSquareState, ImageIcon> squareIcons = new java.util.Hashtable<>();
        for(JSquareState jSquareState: JSquareState.values()) {
            try {
                BufferedImage draw = new java.awt.image.BufferedImage(squareSize, squareSize, java.awt.image.BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = (Graphics2D) draw.getGraphics();
                g2d.setComposite(transparant);
                // For example TAKE has ordinal 3, which selects red.
                java.awt.Color color = colorStates[jSquareState.ordinal()];
                if(color != null) {
                    g2d.setColor(color);
                    g2d.fillRect(0, 0, squareSize, squareSize);
                } //else transparant
                squareIcons.put(jSquareState, new ImageIcon(draw));
            } catch(Exception e) {
                // Hashtable rejects null values; a missing entry already yields a null icon
                squareIcons.remove(jSquareState);
            }
        }
        return squareIcons;
    }
    
}
