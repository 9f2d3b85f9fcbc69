/*
 * Tests CoreTypeEditorHandler against a copy of the example folder, placed in a temporary folder
 * before each test, with the variables of example/contact.properties redirected to that copy. Each
 * call of open builds a new handler, passes it the variables and keeps the component it returns.
 * The field and button helpers then search that component tree, so a test must open a file before
 * it touches the form. Standard output is captured around each step and the Swing event queue is
 * flushed, so tests can check printed messages as well as form contents, the modified flag and the
 * saved file.
 */
package net.brirodor.plugins.filehandler.coretypeeditor;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.io.*;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.*;

import net.brirodor.gui.widget.FileHandlerNotSupportedException;
import net.brirodor.gui.widget.FileType;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the handler the way the host joins it, on a copy of example/.
 */
public class CoreTypeEditorHandlerTest {
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	/**
	 * Every call of open replaces both, so after a second open the helpers see only the newest
	 * form.
	 */
	private CoreTypeEditorHandler mHandler;
	private Component mUI;

	@Before
	public void copyExample() throws IOException {
		// The path is relative to the working directory, so the tests must run from the project
		// root; listFiles gives null there, and this loop fails, where example is missing.
		for (File f : new File("example").listFiles()) {
			Files.copy(f.toPath(), new File(mFolder.getRoot(), f.getName()).toPath());
		}
	}

	private Properties variables() throws IOException {
		Properties variables = new Properties();
		try (InputStream in = new FileInputStream("example/contact.properties")) {
			variables.load(in);
		}
		for (String key : variables.stringPropertyNames()) {
			// Only the text "example/" is replaced, so example/contact-schema.xml becomes the
			// temporary root followed by /contact-schema.xml.
			variables.setProperty(key, variables.getProperty(key).replace("example/", mFolder.getRoot() + "/"));
		}
		return variables;
	}

	private File file(String name) {
		return new File(mFolder.getRoot(), name);
	}

	/**
	 * Like Runnable, but run may throw checked exceptions.
	 */
	interface Step {
		void run() throws Exception;
	}

	/** Runs the step, flushes the event queue and returns what the dialogs printed. */
	static String output(Step step) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			step.run();
			// Waits until every event queued before this point, such as one posted by the step,
			// has run, so its output is captured too; invokeAndWait throws if called on the event
			// thread.
			SwingUtilities.invokeAndWait(() -> { });
		}
		finally {
			// Restored in finally so that a failing step does not leave later output going into a
			// discarded buffer.
			System.setOut(out);
		}
		return buffer.toString();
	}

	private String open(String name, Properties variables, String mime) throws Exception {
		mHandler = new CoreTypeEditorHandler();
		mHandler.setVariables(variables);
		// Opening runs inside output, so messages printed while the file is read, such as
		// validation errors for invalid data, are returned.
		return output(() -> mUI = mHandler.open(file(name), new FileType(mime)));
	}

	private String open(String name) throws Exception {
		// With octet-stream the handler finds its variables under the contact- prefix;
		// variablesAreFoundUnderTheMimeType covers the application/xml case.
		return open(name, variables(), "application/octet-stream");
	}

	private String press(String text) throws Exception {
		return output(() -> button(text).doClick());
	}

	private AbstractButton button(String text) {
		// Matches by prefix, so "Reload" also finds the button labelled "Reload *"; the first
		// match in depth-first order wins, and no match gives null.
		return (AbstractButton) find(mUI, c -> c instanceof AbstractButton && ((AbstractButton) c).getText().startsWith(text));
	}

	private JTextField field(String label) {
		// The label text must match exactly; the result is the component that label is set for,
		// which must be a JTextField.
		return (JTextField) ((JLabel) find(mUI, c -> c instanceof JLabel && label.equals(((JLabel) c).getText()))).getLabelFor();
	}

	/**
	 * Depth-first, testing a component before its children, so the outermost match wins; gives
	 * null where nothing matches.
	 */
	private static Component find(Component c, java.util.function.Predicate<Component> test) {
		if (test.test(c)) {
			return c;
		}
		for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
			Component found = find(child, test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(file(name).toPath()), "UTF-8");
	}

	@Test
	public void openFillsTheForm() throws Exception {
		open("alice.contact");
		assertEquals("Alice", field("Name").getText());
		assertEquals("34", field("Age").getText());
		// The nested address shows as a button labelled with its contents.
		assertNotNull(button("Main Street 1, Bern"));
		assertFalse(mHandler.isModified());
		assertFalse(button("Save").isEnabled());
	}

	@Test
	public void saveWritesTheEditEvenWhenInvalidOnConfirmation() throws Exception {
		open("alice.contact");
		field("Age").setText("35");
		assertTrue(mHandler.isModified());
		press("Save");
		assertTrue(read("alice.contact").contains("<age>35</age>"));
		assertFalse(mHandler.isModified());

		field("Name").setText("");
		// With the required Name empty, the save asks for confirmation, still writes the file, and
		// leaves the empty field out of it.
		assertTrue(press("Save").contains("Save invalid data: The data is not valid. Save it anyway?"));
		assertFalse(read("alice.contact").contains("<name>"));
		assertFalse(mHandler.isModified());

		field("Age").setText("forty"); // rejected by the XML Schema: the file keeps its contents
		assertTrue(press("Save").contains("cannot format value"));
		assertTrue(read("alice.contact").contains("<age>35</age>"));
		assertTrue(mHandler.isModified());
	}

	@Test
	public void reloadDiscardsTheEdit() throws Exception {
		open("alice.contact");
		field("Name").setText("Carol");
		// While there are unsaved edits, the Reload button's text gains " *".
		assertEquals("Reload *", button("Reload").getText());
		press("Reload");
		assertEquals("Alice", field("Name").getText());
		assertFalse(mHandler.isModified());
	}

	@Test
	public void initializeEmptiesTheForm() throws Exception {
		open("alice.contact");
		press("Initialize");
		assertEquals("", field("Name").getText());
		assertEquals("", field("Age").getText());
		assertTrue(mHandler.isModified());
	}

	@Test
	public void validateReportsNumberedErrorsByLabel() throws Exception {
		open("alice.contact");
		assertTrue(press("Validate").contains("Validation: The data is valid."));
		field("Name").setText("");
		// Each error is numbered and names the field by its label, then the file name, then the
		// book variable's text in brackets.
		assertTrue(press("Validate").contains("The data is not valid:\n1. Name is required in alice.contact (Example address book)\n"));
	}

	@Test
	public void readOnlyKeepsSaveDisabled() throws Exception {
		open("alice.contact");
		mHandler.setReadOnly(true);
		field("Name").setText("Carol");
		assertTrue(mHandler.isModified());
		assertFalse(button("Save").isEnabled());
	}

	@Test
	public void openingInvalidDataListsXmlSchemaErrorThenDataErrors() throws Exception {
		String output = open("bob.contact");
		assertEquals("forty", field("Age").getText());
		// With XML Schema validation on, the cvc- error about 'forty' comes first, and the two
		// data errors follow, numbered on from it.
		assertTrue(output, output.matches("(?s).*\n1\\. cvc-[^\n]*'forty'[^\n]*\n2\\. Name is required[^\n]*\n3\\. Age: 'forty' is not a whole number\n"));

		Properties variables = variables();
		// Turning off contact-ValidateXml drops the XML Schema error, so numbering starts with the
		// data errors.
		variables.setProperty("contact-ValidateXml", "false");
		output = open("bob.contact", variables, "application/octet-stream");
		assertTrue(output, output.matches("(?s).*\n1\\. Name is required[^\n]*\n2\\. Age: 'forty' is not a whole number\n"));
	}

	@Test
	public void subEditorViewsComeFromTheTypesExtension() throws Exception {
		open("alice.contact");
		int controls = 0;
		// next runs in the update clause, so each control is counted once.
		for (Iterator<?> iter = new HandlerViewFactory(mHandler).createView("Address").controlIterator(); iter.hasNext(); iter.next()) {
			controls++;
		}
		assertEquals(2, controls); // street and city
		assertNull(new HandlerViewFactory(mHandler).createView("Contact"));
	}

	@Test
	public void refusesMissingTypeAndWrongRootElement() throws Exception {
		Properties variables = variables();
		// Without contact-Type the handler refuses the file, and its message names the missing
		// variable.
		variables.remove("contact-Type");
		try {
			open("alice.contact", variables, "application/octet-stream");
			fail("opened without a type");
		}
		catch (FileHandlerNotSupportedException e) {
			assertTrue(e.getMessage().contains("-Type"));
		}
		// A document whose root is person rather than the mapped element is refused, with the
		// root's name in the message.
		Files.write(file("other.contact").toPath(), "<person><name>Eve</name></person>".getBytes("UTF-8"));
		try {
			open("other.contact");
			fail("opened a document with the wrong root element");
		}
		catch (FileHandlerNotSupportedException e) {
			assertTrue(e.getMessage().contains("person"));
		}
	}

	@Test
	public void variablesAreFoundUnderTheMimeType() throws Exception {
		Properties byExtension = variables(), byMime = new Properties();
		for (String key : byExtension.stringPropertyNames()) {
			// For example, contact-Type becomes application_xml-Type, the prefix that the
			// application/xml type gives with its slash turned into an underscore.
			byMime.setProperty(key.replace("contact-", "application_xml-"), byExtension.getProperty(key));
		}
		open("alice.contact", byMime, "application/xml");
		assertEquals("Alice", field("Name").getText());
	}

	@Test
	public void undefinedVariablesFallBackAndKeepRawTexts() throws Exception {
		// Overwrites any copied variables.xml, setting book to the undefined reference $[nope].
		Files.write(file("variables.xml").toPath(), "<variables><variable name='book' value='$[nope]'/></variables>".getBytes("UTF-8"));
		open("alice.contact");
		field("Name").setText("");
		// References that cannot be resolved stay as written, both $[data.name] and the $[book]
		// whose value referred to $[nope].
		assertTrue(press("Validate").contains("1. Name is required in $[data.name] ($[book])"));
	}
}
