/*
 * Swing window that lets the user pick an .xhtml file, converts it line by line with
 * Th5JsfConverter and shows the result. The browse handler calls traverse, then fills the left
 * area with the converted lines and the right area with the collected key=value messages. Both
 * areas are read-only, and each has a button that copies its whole text to the system clipboard.
 * The last chosen directory is kept in cookies under "lastlocation" and is used as the starting
 * directory on the next browse.
 */
package goby.util.th5;

import goby.util.Cookies;
import goby.util.FileUtil;
import goby.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Th5Frame extends JFrame {
	static final long serialVersionUID = 1989134080829345692L;
	/**
	 * Holds the "lastlocation" entry that the browse handler reads and writes; setCookies replaces
	 * it, which changes where later browses start and where the location is saved.
	 */
	Cookies cookies = new Cookies();

	public void setCookies(Cookies cookies) {
		this.cookies = cookies;
	}

	public Th5Frame() {
		// Closing the window exits the JVM.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		setupControls(getContentPane());
		setupSize();
	}

	public Th5Frame(String title) {
		this();
		setTitle(title);
	}

	public static void main(String[] args) {
		new Th5Frame("TH5 Message Extractor").setVisible(true);
	}

	/**
	 * Sizes the window to the screen divided by 1.4 and centres it: a 1920x1080 screen gives
	 * 1371x771 at (274, 154).
	 */
	void setupSize() {
		Toolkit t = Toolkit.getDefaultToolkit();
		Dimension d = t.getScreenSize();

		double scale = 1.4;
		setSize((int) (d.width / scale), (int) (d.height / scale));
		setLocation((d.width - getWidth()) / 2, (d.height - getHeight()) / 2);
	}

	void setupControls(Container contentPane) {
		// The file row sits at the top; below it the converted lines fill the centre, and the
		// messages panel sits at the right edge.
		contentPane.setLayout(new BorderLayout(4, 4));

		// up top: filechooser
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout(4, 4));
		topPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		// label
		JLabel lblFile = new JLabel("Select a file: ");
		topPanel.add(lblFile, BorderLayout.LINE_START);

		// textfield for the filename display
		final JTextField txtFile = new JTextField(64);
		topPanel.add(txtFile, BorderLayout.CENTER);

		// TextArea to display the converted file
		final JTextArea txtCodeLines = new JTextArea();
		txtCodeLines.setEditable(false);
		txtCodeLines.setLineWrap(true);
		txtCodeLines.setWrapStyleWord(true);
		JScrollPane scrCodeLines = new JScrollPane(txtCodeLines);

		// TextArea to display the extracted messages
		final JTextArea txtMessageLines = new JTextArea();
		txtMessageLines.setEditable(false);
		txtMessageLines.setColumns(40);
		txtMessageLines.setLineWrap(true);
		txtMessageLines.setWrapStyleWord(true);
		JScrollPane scrMessageLines = new JScrollPane(txtMessageLines);

		// Browse button - clicking on this will bring up the file dialog
		JButton btnFileBrowse = new JButton("...");
		btnFileBrowse.setPreferredSize(new Dimension(200, 24));
		topPanel.add(btnFileBrowse, BorderLayout.LINE_END);

		btnFileBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				String defaultDir = cookies.getProperty("lastlocation");
				// Starts the dialog in the remembered directory only when one is stored; otherwise
				// the chooser's default applies.
				if (StringUtil.isNotBlank(defaultDir))
					chooser.setCurrentDirectory(new File(StringUtil.trimString(defaultDir)));

				FileNameExtensionFilter filter = new FileNameExtensionFilter("*.xhtml", "xhtml");
				chooser.setFileFilter(filter);

				// filechooser
				int returnVal = chooser.showOpenDialog(contentPane);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					// Both areas are cleared before loading, so output from the previous file
					// never mixes with the new one.
					txtCodeLines.setText(null);
					txtMessageLines.setText(null);

					File file = chooser.getSelectedFile();

					// The parent directory is saved and persisted before conversion, so it is
					// remembered even if conversion fails.
					cookies.setProperty("lastlocation", FileUtil.normalize(file.getParent()));
					cookies.persist();
					txtFile.setText(file.getAbsolutePath());

					// A fresh converter is made per file because it keeps the previous line as
					// state between calls.
					TextConverter c = new Th5JsfConverter();
					String s = file.getAbsolutePath();
					// A TreeMap lists messages sorted by key; a key produced twice keeps the last
					// value put.
					Map<String, String> kv = new TreeMap<String, String>();
					try {
						// traverse returns only after reading the whole file, so on an exception
						// nothing is appended and both areas stay empty; the stack trace goes to
						// standard error.
						List<String> lines = traverse(s, c, kv);
						for (String line : lines) {

							txtCodeLines.append(line);
							txtCodeLines.append("\n");
						}

						Set<String> keys = kv.keySet();
						for (String key : keys) {
							txtMessageLines.append(key);
							txtMessageLines.append("=");
							txtMessageLines.append(kv.get(key));
							txtMessageLines.append("\n");
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		});

		contentPane.add(topPanel, BorderLayout.PAGE_START);

		JPanel linePanel = new JPanel();
		linePanel.setLayout(new BorderLayout(4, 4));

		// copy to clipboard
		JButton lineButton = new JButton("Copy to Clipboard");
		lineButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Copies the whole converted text; a null owner means nothing is notified when the
				// clipboard content is later replaced.
				StringSelection contents = new StringSelection(txtCodeLines.getText());
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null);
			}
		});
		linePanel.add(lineButton, BorderLayout.PAGE_START);
		linePanel.add(scrCodeLines, BorderLayout.CENTER);

		JPanel msgPanel = new JPanel();
		msgPanel.setLayout(new BorderLayout(4, 4));

		// copy to clipboard
		JButton msgButton = new JButton("Copy to Clipboard");
		msgButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				StringSelection contents = new StringSelection(txtMessageLines.getText());
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null);
			}
		});
		msgPanel.add(msgButton, BorderLayout.PAGE_START);
		msgPanel.add(scrMessageLines, BorderLayout.CENTER);

		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout(4, 4));
		centerPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		centerPanel.add(linePanel, BorderLayout.CENTER);
		centerPanel.add(msgPanel, BorderLayout.LINE_END);

		contentPane.add(centerPanel, BorderLayout.CENTER);
	}

	/**
	 * Reads the file as UTF-8 and passes each line, without its terminator, to converter in file
	 * order, sharing messages across all calls. The returned list holds one converted line per
	 * input line. The reader is closed in finally, even when reading or conversion throws.
	 */
	public static List<String> traverse(String filePath, TextConverter converter, Map<String, String> messages) throws Exception {
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF8"));
		try {
			String inputLine;

			List<String> convertedLines = new ArrayList<String>();
			while ((inputLine = br.readLine()) != null) {
				String newL = converter.convert(inputLine, messages);
				convertedLines.add(newL);
			}

			return convertedLines;
		} finally {
			br.close();
		}

	}
}
