// Stand-in for the user-feedback API's com.google.userfeedback.android.api.UiConfigurationOptions,
// which no registry here serves: the look of the feedback screen, kept to be logged.
package com.google.userfeedback.android.api;

public class UiConfigurationOptions {

  private final String description;

  private UiConfigurationOptions(String description) {
    this.description = description;
  }

  @Override
  public String toString() {
    return description;
  }

  public static class Builder {

    private final StringBuilder description = new StringBuilder();

    public Builder setHeaderBackground(int color) {
      return add("headerBackground", color);
    }

    public Builder setBackgroundColor(int color) {
      return add("backgroundColor", color);
    }

    public Builder setSectionHeaderBackground(int color) {
      return add("sectionHeaderBackground", color);
    }

    public Builder hideTitleBar(boolean hide) {
      return add("hideTitleBar", hide);
    }

    public UiConfigurationOptions build() {
      return new UiConfigurationOptions(description.toString());
    }

    private Builder add(String name, Object value) {
      description.append(name).append('=').append(value).append(' ');
      return this;
    }
  }
}
