/*
 * Shows a small window with a status message and an elapsed-time clock that a Swing timer
 * refreshes every 300 ms. The constructor builds the frame. Calling init records the start time,
 * starts the timer and shows the window, and end hides it, stops the timer and releases the frame.
 * In between, setMessage changes the stored text, and each later paint copies that text into the
 * status label along with the recomputed hh:mm:ss time.
 */
package foundation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class ProgressBar
       extends JFrame 
       implements ActionListener, Runnable 
         { 
     /**
      * Set by init; paint measures the elapsed time from this millisecond value.
      */
     private long startTime = 0; 
     private String SText   = "Initializing Process Request...................."; 
     private Timer WTimer;
     private JLabel Status;
     private JLabel tElapse;
     
     
     public ProgressBar(Color BGColor, Color FGColor, String Title, int w, int h)
         {
         GridBagConstraints c = new GridBagConstraints();
         c.insets = new Insets(2,2,2,2);
         setBackground(BGColor);
         setForeground(FGColor);
         
         setTitle(Title);
         setResizable(true);
         setSize(new Dimension(w,h));
         setLocation(new Point(50,50));
         // Closing this window ends the whole JVM, not just the progress display.
         setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
         
         JPanel mp = new JPanel();
         mp.setSize(w, h);
         mp.setBackground(BGColor);
         mp.setForeground(FGColor);
         mp.setLayout(new GridBagLayout());
         add(mp);

         Status = new JLabel(SText);
         Status.setBackground(BGColor);
         Status.setForeground(FGColor);
         c.anchor = GridBagConstraints.WEST;
         c.gridx = 0; c.gridy = 0;
         mp.add(Status, c);
         
         tElapse = new JLabel("Time Elapsed : 00:00:00");
         tElapse.setBackground(BGColor);
         tElapse.setForeground(FGColor);
         c.gridy++;
         mp.add(tElapse, c);
         
         // Once init starts it, the timer fires actionPerformed every 300 ms, and each tick
         // refreshes the clock text.
         WTimer = new Timer(300, this); 
         WTimer.addActionListener(this); 
         }
     
     
     public void init()
         {
         startTime = System.currentTimeMillis();
         WTimer.start();
         setVisible(true);
         paint();
         }
     
     
     public void end()
         {
         setVisible(false);
         WTimer.stop();
         dispose();
         }
     

     public void actionPerformed(ActionEvent e) 
         { paint(); }
     
     
     /**
      * Only stores the text; the status label shows it when the next timer tick or run call
      * repaints.
      */
     public void setMessage(String t)
         { SText = t; }

     
     private void paint()
         {
         long elapseTime = System.currentTimeMillis() - startTime;
         long sec  = 0;
         long min  = 0;
         long hour = 0;
         
         String text = "Time Elapsed : ";
         // Splits elapsed milliseconds into fields. For example, 3,725,000 ms gives hour 1, min 62
         // - 60 = 2 and sec 3725 - 120 - 3600 = 5, shown as 01:02:05.
         hour = elapseTime / 3600000;
         min = (elapseTime / 60000) - (hour * 60);
         sec = (elapseTime / 1000) - (min * 60) - (hour * 60 * 60);
         
         // Pads single digits to two; hours of 100 or more print all their digits.
         if (hour < 10) text = text + "0"; 
         text = text + String.valueOf(hour);
         text = text + ":";
         if (min < 10) text = text + "0"; 
         text = text + String.valueOf(min);
         text = text + ":";
         if (sec < 10) text = text + "0"; 
         text = text + String.valueOf(sec);
         
         tElapse.setText(text);
         Status.setText(SText);
         tElapse.repaint();
         repaint();
         }
     

     @Override
     public void run() 
         { paint(); }
         
         }
