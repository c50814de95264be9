package veltevan.vds;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The initiators a LUN is unmasked to, one a line.
 */
public class VdsMaskListPane extends JPanel {
	public JTextArea maskTxt = new JTextArea(4, 30);
	JLabel labTitle = new JLabel();

	public VdsMaskListPane(String title) {
		labTitle.setText(title);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		setLayout(new BorderLayout());
		add(labTitle, BorderLayout.NORTH);
		add(new JScrollPane(maskTxt), BorderLayout.CENTER);
	}

	/**
	 * Shows a mask (initiators separated by ';').
	 */
	public void setList(String mask) {
		maskTxt.setText(mask.replace(';', '\n'));
	}

	/**
	 * The lines as a mask: the initiators separated by ';'.
	 */
	public String getUnmaskListString() {
		String[] lines = maskTxt.getText().split("\n");
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].trim().length() > 0)
				b.append(b.length() > 0 ? ";" : "").append(lines[i].trim());
		}
		return b.toString();
	}

	public void reset() {
		maskTxt.setText("");
	}
}
